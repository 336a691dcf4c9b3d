/*
 * Tests the voice screen's own rules: the locale, the one-time hand guide, mic taps, the
 * permission flow, counts in spoken phrases, exact-word matches, error texts, the sound level and
 * Back. Every screen is started through VoiceApp.launch with the loopback address. Where listening
 * is needed, readyScreen first registers a recognizer and grants RECORD_AUDIO. Keys are read back
 * from the TV process in order, so a test that speaks several phrases checks the whole sequence.
 */
package roid.spikesroid.tv_remote_for_lg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

// The voice screen's own rules, through the app as it starts.
@RunWith(RobolectricTestRunner.class)
public class VoiceCmdTest extends VoiceApp {
	/**
	 * A one-element array, matching the form of requestedPermissions and of the
	 * onRequestPermissionsResult arguments.
	 */
	private static final String[] RECORD_AUDIO = { Manifest.permission.RECORD_AUDIO };
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * start skips readyDevice, so no recognizer resolves; tests that need no listening use it.
	 */
	private VoiceCmd start() {
		return VoiceApp.launch("127.0.0.1").get();
	}

	private VoiceCmd readyScreen() {
		VoiceApp.readyDevice();
		return start();
	}

	private static ProgressBar progress(VoiceCmd voiceCmd) {
		return voiceCmd.findViewById(R.id.progressBar1);
	}

	@Test
	public void languageFollowsTheSettingOrElseTheDevice() {
		Locale device = Locale.getDefault();
		try {
			// The setting "5" is expected to give German, and "100" is expected to fall back to
			// the device locale, set here to France.
			setting("manualLangSelection", "5");
			assertEquals("de", start().getResources().getConfiguration().locale.getLanguage());
			Locale.setDefault(Locale.FRANCE);
			setting("manualLangSelection", "100");
			assertEquals("fr", start().getResources().getConfiguration().locale.getLanguage());
		} finally {
			// Restoring the device locale keeps later tests in their own language.
			Locale.setDefault(device);
		}
	}

	@Test
	public void theHandGuideShowsOnce() throws Exception {
		// Two launches in one test: only the first should show the guide. The 3 s sleep and the
		// idle let any delayed show run before the check.
		VoiceCmd first = start();
		VoiceCmd second = start();
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, first.findViewById(R.id.hand1).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.hand1).getVisibility());
	}

	@Test
	public void withNoSpeechRecognizerATapShowsTheToast() {
		// Without readyDevice no recognizer resolves, so a tap only shows the toast.
		start().findViewById(R.id.btnSpeak).performClick();
		assertEquals(app.getString(R.string.noVoiceSupportS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapListensAndASecondTapStops() {
		VoiceCmd voiceCmd = readyScreen();
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		assertEquals("Listening...", VoiceApp.status(voiceCmd));
		assertEquals(View.VISIBLE, progress(voiceCmd).getVisibility());
		// The second tap stops listening, and the progress bar becomes invisible.
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		assertEquals(View.INVISIBLE, progress(voiceCmd).getVisibility());
	}

	@Test
	public void deniedBeforeShowsTheRationaleWhoseButtonRequestsAndAGrantListens() {
		VoiceCmd voiceCmd = readyScreen();
		// With the permission denied and the rationale requested, a tap shows the info dialog
		// first, and its cancelbtn is what sends the request.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO[0], true);
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("INFO", ((TextView) dialog.findViewById(R.id.faq)).getText().toString());
		dialog.findViewById(R.id.cancelbtn).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(voiceCmd).getLastRequestedPermission();
		assertArrayEquals(RECORD_AUDIO, request.requestedPermissions);
		// A grant for the same request code resumes listening with no further tap.
		voiceCmd.onRequestPermissionsResult(request.requestCode, RECORD_AUDIO,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("Listening...", VoiceApp.status(voiceCmd));
	}

	@Test
	public void inConnectionModeTwoAnUnpairedTvDoesNotListen() {
		VoiceCmd voiceCmd = readyScreen();
		// The fresh appState leaves the TV unpaired, so in this mode the tap must stop before any
		// recognizer is created.
		MainActivity.appState.connectionMode = 2;
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		assertEquals(app.getString(R.string.tapToSpeak), VoiceApp.status(voiceCmd));
		assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
	}

	@Test
	public void volumeCountsComeFromDigitsOrTheWordCountAndFallBackToOne() throws Exception {
		VoiceCmd voiceCmd = readyScreen();
		// With no digits the repeated word sets the count: "minus minus" gives 2.
		VoiceApp.say(voiceCmd, "minus minus");
		assertEquals("Volume down 2...", VoiceApp.status(voiceCmd));
		VoiceApp.expectKeys("25", "25");
		// Counts of 250, and numbers too large for an int, are expected to send a single key.
		VoiceApp.say(voiceCmd, "plus 250");
		VoiceApp.expectKeys("24");
		VoiceApp.say(voiceCmd, "plus 99999999999");
		VoiceApp.expectKeys("24");
		// The "stop" key marks the end of these steps, so no stray key is left in the queue.
		VoiceApp.say(voiceCmd, "stop");
		VoiceApp.expectKeys("35");
		// 20 steps of 135 ms are sent without holding the main thread.
		long start = System.currentTimeMillis();
		VoiceApp.say(voiceCmd, "plus 20");
		// 20 steps of 135 ms take 2.7 s, so a say call that returns in under 1 s shows the steps
		// run off the main thread.
		assertTrue(System.currentTimeMillis() - start < 1000);
		for (int step = 0; step < 20; step++) {
			VoiceApp.expectKeys("24");
		}
	}

	@Test
	public void programUpAndDown() throws Exception {
		VoiceCmd voiceCmd = readyScreen();
		VoiceApp.say(voiceCmd, "program up");
		VoiceApp.expectKeys("27");
		VoiceApp.say(voiceCmd, "program down");
		VoiceApp.expectKeys("28");
	}

	@Test
	public void forwardAndRewindTakeDigitWordAndToCounts() throws Exception {
		VoiceCmd voiceCmd = readyScreen();
		VoiceApp.say(voiceCmd, "forward 3");
		assertEquals("Forward 3...", VoiceApp.status(voiceCmd));
		VoiceApp.expectKeys("36", "36", "36");
		// The word "two" and its homophone "to" are both expected to give a count of 2.
		VoiceApp.say(voiceCmd, "rewind two");
		VoiceApp.expectKeys("37", "37");
		VoiceApp.say(voiceCmd, "backward to");
		VoiceApp.expectKeys("37", "37");
		VoiceApp.say(voiceCmd, "forward 7");
		// A bare "forward" is expected to send exactly one key.
		VoiceApp.say(voiceCmd, "forward");
		VoiceApp.expectKeys("36");
	}

	@Test
	public void exactWordsSendTheirKeysAndExtraWordsNothing() throws Exception {
		VoiceCmd voiceCmd = readyScreen();
		// Six phrases but five keys: "mute now" has an extra word, so it sends nothing, and the
		// other keys keep their spoken order.
		for (String word : new String[] { "mute", "five", "channel", "switch off", "mute now", "stop" }) {
			VoiceApp.say(voiceCmd, word);
		}
		VoiceApp.expectKeys("26", "7", "403", "1", "35");
	}

	@Test
	public void resultsShowTheAliasSendTheSpokenWordAndCutLongPhrases() throws Exception {
		VoiceCmd voiceCmd = readyScreen();
		// The status shows "mute" for the spoken "nude", and the mute key still goes out.
		VoiceApp.say(voiceCmd, "nude");
		assertEquals("mute", VoiceApp.status(voiceCmd));
		VoiceApp.expectKeys("26");
		String phrase = "this phrase is more than thirty characters";
		VoiceApp.say(voiceCmd, phrase);
		// A long result keeps its first 31 characters and gets six dots added.
		assertEquals(phrase.substring(0, 31) + "......", VoiceApp.status(voiceCmd));
	}

	@Test
	public void countOccurrencesCountsHitsThatDoNotOverlap() {
		VoiceCmd voiceCmd = start();
		// "aa" fits twice in "aaaa" without overlap, so matchCount holds 2 while the method
		// returns 1; with no match, both are 0.
		assertEquals(1, voiceCmd.countOccurrences("aaaa", "aa"));
		assertEquals(2, voiceCmd.matchCount);
		assertEquals(0, voiceCmd.countOccurrences("plus", "minus"));
		assertEquals(0, voiceCmd.matchCount);
	}

	@Test
	public void errorsShowTheirMessageAndTheSoundLevelSetsTheProgress() {
		VoiceCmd voiceCmd = readyScreen();
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		// A known error code shows its own text, while an unknown code such as 99 shows the
		// general retry text.
		shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertEquals("No match", VoiceApp.status(voiceCmd));
		shadowOf(recognizer).triggerOnError(99);
		assertEquals("Didn't understand, please try again.", VoiceApp.status(voiceCmd));
		// Progress is expected to follow the RMS level cut to an int and capped at 10: 7.6 gives 7
		// and 14 gives 10.
		voiceCmd.onBeginningOfSpeech();
		shadowOf(recognizer).triggerOnRmsChanged(7.6f);
		assertEquals(7, progress(voiceCmd).getProgress());
		shadowOf(recognizer).triggerOnRmsChanged(14f);
		assertEquals(10, progress(voiceCmd).getProgress());
	}

	@Test
	public void backReleasesTheRecognizerAndLeavesThenTheNextPressIsSwallowed() {
		VoiceCmd voiceCmd = readyScreen();
		voiceCmd.findViewById(R.id.btnSpeak).performClick();
		// The first Back destroys the recognizer and finishes the screen; while it is finishing,
		// the next press is expected to be swallowed before the added callback sees it, and only
		// the one after reaches the callback.
		voiceCmd.onBackPressed();
		assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
		assertTrue(voiceCmd.isFinishing());
		int[] reached = { 0 };
		voiceCmd.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				reached[0]++;
			}
		});
		voiceCmd.onBackPressed();
		assertEquals(0, reached[0]);
		voiceCmd.onBackPressed();
		assertEquals(1, reached[0]);
	}
}
