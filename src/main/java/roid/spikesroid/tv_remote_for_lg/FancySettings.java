package roid.spikesroid.tv_remote_for_lg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class FancySettings extends PreferenceActivity {

	public static void open(int from, Context context) {
		context.startActivity(new Intent(context, FancySettings.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_settings);
	}

	// The screen left open behind this one reads the new settings from appState.
	@Override
	protected void onPause() {
		super.onPause();
		MainActivity.loadSettings(this);
	}
}
