package roid.spikesroid.tv_remote_for_lg;

import android.os.AsyncTask;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

// The README's start command: runs the app under Robolectric as a user would. The TV address
// setting comes from -Dtv, and each phrase of -Dsay (comma-separated) is spoken to the voice screen.
// The normal test run does not pick this class up.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		VoiceApp.readyDevice();
		VoiceCmd voiceCmd = VoiceApp.launch(System.getProperty("tv", "")).get();
		TextView status = voiceCmd.findViewById(R.id.txtText);
		for (String phrase : System.getProperty("say", "").split(",")) {
			VoiceApp.say(voiceCmd, phrase.trim());
			System.out.println("VoiceCmd: " + phrase.trim() + " -> " + status.getText());
			// The keys go out in the background: as a user would, wait until the last has been
			// sent before the next phrase.
			Thread.sleep(200);
			while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() != 0) {
				Thread.sleep(50);
			}
			CountDownLatch sent = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
			sent.await();
		}
	}
}
