/*
 * Checks both ConnectionChecker methods against Robolectric's ConnectivityManager shadow, changing
 * the reported network between assertions with two helpers. A single checker is built on the
 * application context and asks the manager again on every call, so each change shows up in the
 * next result.
 */
package roid.spikesroid.tv_remote_for_lg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckerTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	private final ConnectionChecker checker = new ConnectionChecker(app);

	/**
	 * Gives the active network capabilities that hold only the given transport; each call replaces
	 * what the previous call set.
	 */
	private void capabilities(int transport) {
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addTransportType(transport);
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
	}

	/**
	 * Sets the older NetworkInfo; a disconnected state still gives a non-null info, so the test
	 * reaches the isConnected check.
	 */
	private void networkInfo(int type, boolean connected) {
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void connectionTypeIsTwoForWifiOneForAnotherNetworkZeroForNone() {
		capabilities(NetworkCapabilities.TRANSPORT_WIFI);
		assertEquals(2, checker.getConnectionType());
		capabilities(NetworkCapabilities.TRANSPORT_CELLULAR);
		assertEquals(1, checker.getConnectionType());
		// The code returns 0 only when the capabilities are null, so after this the shadow must
		// report none for the active network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, checker.getConnectionType());
	}

	@Test
	public void fallbackTypeIsTwoForWifiOneForAnotherNetworkZeroForNoneOrDisconnected() {
		networkInfo(ConnectivityManager.TYPE_WIFI, true);
		assertEquals(2, checker.getFallbackConnectionType());
		networkInfo(ConnectivityManager.TYPE_MOBILE, true);
		assertEquals(1, checker.getFallbackConnectionType());
		// A Wi-Fi type that is disconnected must give 0, not 2, because the isConnected check
		// comes before the type check.
		networkInfo(ConnectivityManager.TYPE_WIFI, false);
		assertEquals(0, checker.getFallbackConnectionType());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, checker.getFallbackConnectionType());
	}
}
