/*
 * Launches the app and holds helpers that the other screens call. onCreate loads the saved
 * settings into the static appState, turns the theme into a dark-or-light flag, starts VoiceCmd
 * with that flag and then finishes itself. appState is shared by every screen: FancySettings
 * reloads it through loadSettings when it pauses, and NativeAdLoader stores the ad and its timer
 * in it. sendCommand posts one key, wrapped in XML, over HTTP to port 8080 of the stored TV
 * address.
 */
package roid.spikesroid.tv_remote_for_lg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ads.AdController;

public class MainActivity extends AppCompatActivity {

	// The settings and shared objects that every screen reads and writes.
	public static class AppState {
		/**
		 * String settings are kept as they are stored; loadSettings parses only volumeKeyMode to
		 * an int, and its defaults match these, for example themeSetting "1".
		 */
		public String vibrationSetting = "", themeSetting = "1", pairingStatus = "0",
				tvIpAddress = "", fullScreenSetting = "", sideKeyVolumeSetting = "",
				notificationShortcutSetting = "";
		public int connectionMode = 0, powerState = 0, volumeKeyMode = 1,
				purchasedFlagAppeared = 0, purchasedOrNot = 0;
		public AdController nativeAd, bannerAdView;
		public CountDownTimer nativeRefreshTimer;
	}

	/**
	 * There is one static instance for all screens, so replacing it resets every field to the
	 * defaults above.
	 */
	public static AppState appState = new AppState();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadSettings(this);
		// Themes "3"–"5" are dark, all others light.
		String key = appState.themeSetting.equals("3") || appState.themeSetting.equals("4")
				|| appState.themeSetting.equals("5") ? "1" : "0";
		// For example, themeSetting "3" gives the extra "1", and the default "1" gives "0";
		// finish() then drops the launcher from the back stack.
		Intent intent = new Intent(this, VoiceCmd.class);
		intent.putExtra("key", key);
		startActivity(intent);
		finish();
	}

	/** Loads the settings that the screens read from appState. */
	static void loadSettings(Context context) {
		// Only three keys are read, and every other AppState field keeps its value; a
		// volumeKeyMode string that is not a number makes parseInt throw NumberFormatException.
		SharedPreferences appPreference = PreferenceManager.getDefaultSharedPreferences(context);
		appState.tvIpAddress = appPreference.getString("tvIpAddress", "");
		appState.themeSetting = appPreference.getString("themeSetting", "1");
		appState.volumeKeyMode = Integer.parseInt(appPreference.getString("volumeKeyMode", "1"));
	}

	/** Returns 1 when a TV address is set; else tells the user and returns 0. */
	public int checkRemoteReady(Context context) {
		// Any non-empty address counts as ready; its form is not checked.
		if (appState.tvIpAddress.length() != 0) {
			return 1;
		}
		// The OK button has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(VoiceCmd.connectionErrorTitle)
				.setMessage(VoiceCmd.connectionErrorMessage)
				.setPositiveButton(android.R.string.ok, null).show();
		return 0;
	}

	/** Sends one key to the TV. AsyncTask.execute runs the tasks one at a time, in order. */
	public void sendCommand(final String key, Context context) {
		// The address is fixed when the call is made, so a later change to tvIpAddress does not
		// redirect a task that is already queued.
		final String address = "http://" + appState.tvIpAddress + ":8080/roap/api/command";
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					// With 3000 ms for the connect and 3000 ms for the read, one unreachable TV
					// holds the serial queue for about 6 s at most before the next key is tried.
					connection.setConnectTimeout(3000);
					connection.setReadTimeout(3000);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/atom+xml");
					OutputStream out = connection.getOutputStream();
					out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><command><name>HandleKeyInput</name><value>"
							+ key + "</value></command>").getBytes("UTF-8"));
					out.close();
					// getResponseCode sends the request and waits for the reply; the code is only
					// logged and nothing acts on it.
					Log.d("KAKA", "sendCommand " + key + " --> " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					// Any failure, such as a timeout, is logged, and that key is dropped without a
					// retry.
					Log.d("KAKA", "sendCommand " + key + " failed: " + e);
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Returns true only for the settings item, so the caller can pass any other item on to the
	 * default handling.
	 */
	public static boolean handleOptionsItem(MenuItem item, Activity activity) {
		if (item.getItemId() == R.id.action_settings) {
			FancySettings.open(2, activity);
			return true;
		}
		return false;
	}
}
