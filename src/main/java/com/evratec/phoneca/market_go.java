/*
 * Opens the market's details page for this app's own package and closes itself at once, so it only
 * acts as a jump to the store.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class market_go extends Activity {
	// 업데이트 알림에서 열린다: 마켓의 앱 페이지로 보낸다.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
		marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(marketLaunch);
		finish();
	}
}
