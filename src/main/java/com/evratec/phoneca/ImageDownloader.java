/*
 * Fetches an image from a URL on a new background thread, then posts the decoded bitmap to the
 * main looper to show it in an ImageView.
 */
package com.evratec.phoneca;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {
	private final Handler handler = new Handler(Looper.getMainLooper());

	// 이미지를 백그라운드에서 받아 뷰에 보여준다. 뷰가 다시 쓰였으면 마지막 주소의 이미지만 보여준다.
	public void download(final String url, final ImageView view) {
		// The tag records this view's latest request. An older download that finishes later fails
		// the equals check and is dropped, as is a failed decode.
		view.setTag(url);
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (result != null && url.equals(view.getTag())) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}
}
