package roid.spikesroid.tv_remote_for_lg;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.AdController;

// Loads the native ad (the ad service's stand-in) and starts the timer that loads the next one.
public class NativeAdLoader {

	public void loadAd(int slot, Activity activity, Context context) {
		if (MainActivity.appState.purchasedOrNot == 1) {
			return;
		}
		Log.d("KAKA", "------------> NativeAdLoader.loadAd() slot " + slot);
		MainActivity.appState.nativeAd = new AdController(context);
		MainActivity.appState.nativeRefreshTimer = new VoiceCmd.AdRefreshTimer(60000, 1000).start();
	}
}
