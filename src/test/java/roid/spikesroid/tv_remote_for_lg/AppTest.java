/*
 * Drives the app end to end under Robolectric, starting at the launcher as a device would, and
 * reads what the local TV process prints through VoiceApp's tvLines queue. Each test starts with a
 * fresh appState and an empty queue, both set up by VoiceApp. The launch, say and expectKeys
 * helpers move a test through the voice screen. The tests cover the theme hand-off, spoken counts,
 * volume keys, the help and settings screens, the return of Wi-Fi and the life of the native ad.
 */
package roid.spikesroid.tv_remote_for_lg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

// What the app does, each from its start: the launcher opens the voice screen, which talks to the TV.
@RunWith(RobolectricTestRunner.class)
public class AppTest extends VoiceApp {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherOpensTheVoiceScreenDarkForTheme3() {
		setting("themeSetting", "3");
		// setup() runs create through resume, so by now onCreate has already started VoiceCmd and
		// finished the launcher.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(VoiceCmd.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("key"));
		assertTrue(launcher.isFinishing());
		// Building VoiceCmd from the captured intent passes on the "1" extra, which is expected to
		// give the dark background and keep the screen on.
		VoiceCmd voiceCmd = Robolectric.buildActivity(VoiceCmd.class, next).setup().get();
		assertEquals(0xFF1C1C1C, ((ColorDrawable) voiceCmd.findViewById(R.id.voiceCmd).getBackground()).getColor());
		assertTrue((voiceCmd.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void aPhraseWithACountSendsThatManyKeysToTheTv() throws Exception {
		VoiceApp.readyDevice();
		VoiceCmd voiceCmd = VoiceApp.launch("127.0.0.1").get();
		// say taps the mic and hands the phrase in as a recognition result; the keys go out on a
		// background task, so expectKeys polls with a timeout.
		VoiceApp.say(voiceCmd, "plus 3");
		assertEquals("Volume up 3...", VoiceApp.status(voiceCmd));
		// The count in the phrase repeats the volume-up key: "plus 3" gives three keys, in order.
		VoiceApp.expectKeys("24", "24", "24");
	}

	@Test
	public void aTapWithNoTvAddressShowsTheConnectionErrorAndDoesNotListen() {
		VoiceApp.readyDevice();
		// With an empty address the test expects the connection-error dialog, and the status keeps
		// its idle text, so listening never started.
		VoiceCmd voiceCmd = VoiceApp.launch("").get();
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		assertEquals(app.getString(R.string.tvConErrS), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(app.getString(R.string.tapToSpeak), VoiceApp.status(voiceCmd));
	}

	@Test
	public void volumeKeysSendPerModeAndNothingWhenTurnedOff() throws Exception {
		VoiceCmd voiceCmd = VoiceApp.launch("127.0.0.1").get();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// A true return means the screen consumed the volume key itself.
		assertTrue(voiceCmd.dispatchKeyEvent(up));
		assertTrue(voiceCmd.dispatchKeyEvent(down));
		VoiceApp.expectKeys("24", "25");
		// Mode 0 maps the same two presses to a different pair of codes, still checked up first,
		// then down.
		MainActivity.appState.volumeKeyMode = 0;
		voiceCmd.dispatchKeyEvent(up);
		voiceCmd.dispatchKeyEvent(down);
		VoiceApp.expectKeys("34", "33");
		// With sideKeyVolumeSetting "2" the press should send nothing; the "stop" key that follows
		// shows the queue holds no key from the press.
		MainActivity.appState.sideKeyVolumeSetting = "2";
		voiceCmd.dispatchKeyEvent(up);
		voiceCmd.processSpeechCommand("stop");
		VoiceApp.expectKeys("35");
	}

	@Test
	public void helpButtonAndStatusTextOpenTheHelpScreen() {
		VoiceCmd voiceCmd = VoiceApp.launch("127.0.0.1").get();
		voiceCmd.findViewById(R.id.btnHelp).performClick();
		Intent help = shadowOf(voiceCmd).getNextStartedActivity();
		assertEquals(VoiceHelp.class.getName(), help.getComponent().getClassName());
		// A touch-down on the status text must also open help, and each route is checked on the
		// intent it started.
		voiceCmd.findViewById(R.id.txtText).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(VoiceHelp.class.getName(), shadowOf(voiceCmd).getNextStartedActivity().getComponent().getClassName());
		VoiceHelp screen = Robolectric.buildActivity(VoiceHelp.class, help).setup().get();
		// The help text sits in the first child of the root view and must mention a phrase the
		// voice tests use.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("plus 3"));
	}

	@Test
	public void infoButtonAndMenuOpenTheSettingsWhoseTvAddressTakesEffect() {
		VoiceApp.readyDevice();
		VoiceCmd voiceCmd = VoiceApp.launch("").get();
		voiceCmd.findViewById(R.id.myInfo).performClick();
		Intent settings = shadowOf(voiceCmd).getNextStartedActivity();
		assertEquals(FancySettings.class.getName(), settings.getComponent().getClassName());
		// The menu route must report the item as handled and start the same settings screen.
		assertTrue(voiceCmd.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
		assertEquals(FancySettings.class.getName(), shadowOf(voiceCmd).getNextStartedActivity().getComponent().getClassName());
		ActivityController<FancySettings> screen = Robolectric.buildActivity(FancySettings.class, settings).setup();
		assertNotNull(screen.get().findPreference("manualLangSelection"));
		((EditTextPreference) screen.get().findPreference("tvIpAddress")).setText("127.0.0.1");
		// Setting the preference writes the address, and pause() runs FancySettings.onPause, which
		// reloads appState, so the next tap listens.
		screen.pause();
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		assertEquals("Listening...", VoiceApp.status(voiceCmd));
	}

	@Test
	public void withNoNetworkWifiIsSwitchedOnAndTheTvProbed() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// With no active network and Wi-Fi off at launch, no ad is expected yet.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		wifi.setWifiEnabled(false);
		VoiceApp.launch("127.0.0.1");
		assertNull(MainActivity.appState.nativeAd);
		// Once a connected Wi-Fi is reported, the loop idles the main looper so the app's posted
		// work runs, and waits up to 20 s for the TV process to print "probe" for a connection on
		// port 55000.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		String line = null;
		for (long end = SystemClock.uptimeMillis() + 20000; line == null && SystemClock.uptimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			line = VoiceApp.tvLines.poll(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(wifi.isWifiEnabled());
		assertEquals("probe", line);
		// The ad is expected only after the network is back.
		assertNotNull(MainActivity.appState.nativeAd);
	}

	@Test
	public void adsLoadAtStartAreReleasedOnStopAndLoadAgainOnResume() {
		ActivityController<VoiceCmd> screen = VoiceApp.launch("127.0.0.1");
		Object firstAd = MainActivity.appState.nativeAd;
		assertNotNull(firstAd);
		assertNotNull(MainActivity.appState.nativeRefreshTimer);
		// Stopping must destroy the ad and clear both references; resuming must create a new
		// AdController and timer rather than reuse the old ones.
		screen.pause().stop();
		assertNull(MainActivity.appState.nativeAd);
		assertNull(MainActivity.appState.nativeRefreshTimer);
		screen.restart().start().resume();
		assertNotNull(MainActivity.appState.nativeRefreshTimer);
		assertNotSame(firstAd, MainActivity.appState.nativeAd);
		assertNotNull(MainActivity.appState.nativeAd);
	}

	@Test
	public void noAdOncePurchased() {
		// NativeAdLoader.loadAd returns early when appState.purchasedOrNot is 1, so neither the ad
		// nor its refresh timer is created.
		setting("purchasedOrNot", "1");
		VoiceApp.launch("127.0.0.1");
		assertNull(MainActivity.appState.nativeAd);
		assertNull(MainActivity.appState.nativeRefreshTimer);
	}
}
