/*
 * Shows the fixed help layout; the screen keeps no state and reads nothing from appState.
 */
package roid.spikesroid.tv_remote_for_lg;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// Lists the phrases that VoiceCmd.processSpeechCommand understands.
public class VoiceHelp extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_help);
	}
}
