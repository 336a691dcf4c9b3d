package roid.spikesroid.tv_remote_for_lg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Starts the app as the device does and speaks to its voice screen. The tests that extend it run
// with the TV stand-in and a fresh app state.
abstract class VoiceApp {
	static final BlockingQueue<String> tvLines = new LinkedBlockingQueue<>();
	private static Process tv;

	/** Runs stubs/TvStandIn.java on this machine and waits until it listens. */
	@BeforeClass
	public static void startTv() throws Exception {
		tv = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TvStandIn.java")
				.redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(tv.getInputStream()))) {
				for (String line; (line = lines.readLine()) != null;) {
					tvLines.add(line);
				}
			} catch (Exception e) {
				// the stand-in has stopped
			}
		});
		reader.setDaemon(true);
		reader.start();
		assertEquals("TV stand-in listening on 127.0.0.1:8080 and :55000", tvLines.poll(30, TimeUnit.SECONDS));
	}

	@AfterClass
	public static void stopTv() throws Exception {
		tv.destroy();
		tv.waitFor();
	}

	@Before
	public void freshApp() {
		MainActivity.appState = new MainActivity.AppState();
		tvLines.clear();
	}

	/** The keys the TV receives next, in order. */
	static void expectKeys(String... keys) throws Exception {
		for (String key : keys) {
			assertEquals("key " + key, tvLines.poll(10, TimeUnit.SECONDS));
		}
	}

	/** A device with a speech recognizer, where RECORD_AUDIO was granted. */
	static void readyDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
	}

	/** Stores one setting, as the settings screen does. */
	static void setting(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, value).commit();
	}

	/** Sets the TV address, starts the launcher and the voice screen it opens. */
	static ActivityController<VoiceCmd> launch(String tvAddress) {
		setting("tvIpAddress", tvAddress);
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		return Robolectric.buildActivity(VoiceCmd.class, shadowOf(launcher).getNextStartedActivity()).setup();
	}

	/** The voice screen's status text. */
	static String status(VoiceCmd voiceCmd) {
		return ((TextView) voiceCmd.findViewById(R.id.txtText)).getText().toString();
	}

	/** Taps the mic and, when it listens, hands the phrase to the recognizer's listener. */
	static void say(VoiceCmd voiceCmd, String phrase) {
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		if (recognizer != null && voiceCmd.listeningState == 1) {
			Bundle results = new Bundle();
			results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
					new ArrayList<>(Arrays.asList(phrase)));
			shadowOf(recognizer).triggerOnEndOfSpeech();
			shadowOf(recognizer).triggerOnResults(results);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
