package roid.spikesroid.tv_remote_for_lg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

// The README's start command: runs the app under Robolectric as a user would. The TV address
// setting comes from -Dtv, and each phrase of -Dsay (comma-separated) is spoken to the voice screen.
// The normal test run does not pick this class up.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("tvIpAddress", System.getProperty("tv", "")).commit();
		// The device has a speech recognizer, and RECORD_AUDIO was granted.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		VoiceCmd voiceCmd = Robolectric
				.buildActivity(VoiceCmd.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		TextView status = voiceCmd.findViewById(R.id.txtText);
		for (String phrase : System.getProperty("say", "").split(",")) {
			voiceCmd.findViewById(R.id.btnSpeak).performClick();
			System.out.println("VoiceCmd: " + status.getText());
			SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
			if (recognizer != null && voiceCmd.listeningState == 1) {
				Bundle results = new Bundle();
				results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
						new ArrayList<>(Arrays.asList(phrase.trim())));
				shadowOf(recognizer).triggerOnEndOfSpeech();
				shadowOf(recognizer).triggerOnResults(results);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("VoiceCmd: " + status.getText());
			}
		}
		// The keys go out one at a time in the background: wait until the last has been sent.
		CountDownLatch sent = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
		sent.await();
	}
}
