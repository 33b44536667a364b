/*
 * Binds an AdMixer ad to the activity's R.id.ad_view, keyed by the admixer_key string resource.
 * Test mode follows BuildConfig.DEBUG.
 */
package com.evratec.phoneca;

import android.app.Activity;

import com.admixer.AdInfo;
import com.admixer.AdView;

public class AD_rotate {
	private AdView adView;
	private Activity activity;
	
	public AD_rotate(Activity act) {
		this.activity = act;
		
		String admixer_key = activity.getBaseContext().getString(R.string.admixer_key);

		AdInfo adInfo = new AdInfo(admixer_key);
		adInfo.setTestMode(com.evratec.phoneca.BuildConfig.DEBUG);
        // The activity's layout must already be set and contain R.id.ad_view; otherwise
        // findViewById returns null and the next line throws.
        adView = (AdView) activity.findViewById(R.id.ad_view);
		adView.setAdInfo(adInfo, activity);
	}
	
	public void destory() {
	}
}
