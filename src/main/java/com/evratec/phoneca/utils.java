/*
 * Static helpers for screens: one shared modal progress dialog kept in a static field, and a
 * blocking HTTP GET that returns the body of a 200 response as UTF-8 text.
 */
package com.evratec.phoneca;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class utils {
	private static ProgressDialog loading = null;

	// 로딩 창은 하나만 띄운다.
	public static void startLoading(Context context) {
		// Closing any previous dialog first keeps at most one open, and none left without a
		// reference that could close it.
		endLoading();
		loading = ProgressDialog.show(context, "", "잠시 기다려주세요", true);
	}

	public static void endLoading() {
		if(loading != null){
			try {
				// A failing dismiss is swallowed so that the field is still cleared.
				loading.dismiss();
			} catch (Exception e) {}
			loading = null;
		}
	}

	// url 의 내용을 문자열로 가져온다.
	public static String http2str(Context context, String url) throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(new HttpGet(url));
		// 오류 응답의 본문은 내용이 아니다.
		if(response.getStatusLine().getStatusCode() != 200) throw new IOException(response.getStatusLine().toString());
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
