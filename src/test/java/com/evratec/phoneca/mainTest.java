/*
 * Robolectric tests of main's entry points. Each button must start its screen, and the back key
 * must leave through screen_ad. The camera and album results must lead to modify_photo and
 * resizeloading with the photo's path. Media is registered as the MediaStore provider so that
 * main's media lookup has something to answer it.
 */
package com.evratec.phoneca;

import static com.evratec.phoneca.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class mainTest {
	private main start() {
		return Robolectric.buildActivity(main.class).setup().get();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		main m = start();
		// The studio button passes cate 1 and finishes main.
		m.findViewById(R.id.btn_studio).performClick();
		Intent i = next(m);
		assertEquals(web_studio.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("cate"));
		assertTrue(m.isFinishing());

		m = start();
		m.findViewById(R.id.btn_studio2).performClick();
		assertEquals(web_studio2.class.getName(), next(m).getComponent().getClassName());

		m = start();
		m.findViewById(R.id.btn_setting).performClick();
		assertEquals(setting.class.getName(), next(m).getComponent().getClassName());

		m = start();
		// Back is handled in onKeyDown, which opens screen_ad and finishes main.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(screen_ad.class.getName(), next(m).getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	// 폰의 미디어 저장소: 카메라에 넘기는 파일을 검색하면 그 file: 주소를 그대로 돌려준다.
	public static class Media extends ContentProvider {
		/**
		 * Every call, whatever the method, returns arg's file URI under EXTRA_STREAM; the other
		 * methods are empty.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraResultOpensModifyPhoto() {
		// Registered under MediaStore's authority before main starts, so the camera click can
		// reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		main m = start();
		m.findViewById(R.id.btn_camera).performClick();
		Intent capture = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.phoneca/camera.jpg";
		// The camera writes to .phoneca/camera.jpg, given as a file URI in EXTRA_OUTPUT.
		assertEquals(Uri.fromFile(new java.io.File(path)), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// RESULT_OK comes with no data, so main must use the path it chose itself.
		shadowOf(m).receiveResult(capture, Activity.RESULT_OK, null);
		Intent i = next(m);
		assertEquals(modify_photo.class.getName(), i.getComponent().getClassName());
		assertEquals(path, i.getStringExtra("camera_file"));
		assertEquals("edit", i.getStringExtra("to"));
	}

	@Test
	public void albumResultOpensResizeloading() {
		main m = start();
		m.findViewById(R.id.btn_album).performClick();
		Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " image/*", pick.getData() + " " + pick.getType());

		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
		Intent i = next(m);
		assertEquals(resizeloading.class.getName(), i.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/a.jpg", i.getStringExtra("camera_file"));
	}
}
