// Stand-in for the ad service's ad object, which is not rebuilt here. It is a View that shows no ad;
// destroy() releases it. It is the type of MainActivity.appState.nativeAd and bannerAdView.
package ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdController extends View {

	public AdController(Context context) {
		super(context);
	}

	// Releases the ad: it leaves any layout that holds it.
	public void destroy() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
