/*
 * Reads the active network from ConnectivityManager in two ways. getConnectionType uses
 * NetworkCapabilities and getFallbackConnectionType uses the older NetworkInfo, and both return
 * the same three codes.
 */
package roid.spikesroid.tv_remote_for_lg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

// Tells the network type: 2 Wi-Fi, 1 another network, 0 none.
public class ConnectionChecker {
	private final ConnectivityManager connectivityManager;

	public ConnectionChecker(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public int getConnectionType() {
		NetworkCapabilities capabilities = connectivityManager
				.getNetworkCapabilities(connectivityManager.getActiveNetwork());
		if (capabilities == null) {
			return 0;
		}
		// A network that has Wi-Fi along with another transport still gives 2, because the Wi-Fi
		// check decides the result.
		return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? 2 : 1;
	}

	public int getFallbackConnectionType() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// An active network that is not connected also counts as none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}
}
