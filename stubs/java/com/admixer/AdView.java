// Stand-in for the AdMixer banner SDK's AdView (the SDK can't be had here): an empty view that
// layouts can inflate and that keeps the AdInfo the app hands it. No network, no ad.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdInfo adInfo;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
	}
}
