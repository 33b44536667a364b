/*
 * Serves as the home screen: buttons take a camera shot into a fixed file, pick a gallery image,
 * or open the other screens. Camera and gallery results return through onActivityResult as a file
 * path under the "camera_file" extra. Each screen change goes through go, which starts the target
 * as a new task and finishes this activity. The back key leads to screen_ad.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;

public class main extends Activity {
	/**
	 * These request codes let onActivityResult tell a camera result from a gallery pick.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private ImageButton btn_camera, btn_album, btn_studio, btn_studio2, btn_setting;
	private String camera_file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The capture target is camera.jpg in a .phoneca folder on external storage. The same path
		// is later handed to modify_photo.
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ".phoneca");
		camera_file = f.getAbsolutePath() + "/camera.jpg";

		// 사진 찍기
		btn_camera = (ImageButton) findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File f = new File(camera_file);
				// The camera app writes to EXTRA_OUTPUT, so the folder must exist first; mkdirs
				// does nothing if it is already there.
				f.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});

		// 앨범에서 고르기
		btn_album = (ImageButton) findViewById(R.id.btn_album);
		btn_album.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});

		btn_studio = (ImageButton) findViewById(R.id.btn_studio);
		btn_studio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), web_studio.class);
				intent.putExtra("cate", "1");
				go(intent);
			}
		});

		btn_studio2 = (ImageButton) findViewById(R.id.btn_studio2);
		btn_studio2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				go(new Intent(getBaseContext(), web_studio2.class));
			}
		});

		btn_setting = (ImageButton) findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				go(new Intent(getBaseContext(), setting.class));
			}
		});
	}

	private void go(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Starting from the base context, not the activity, requires the NEW_TASK flag. finish
		// then removes this screen from behind the next one.
		getBaseContext().startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed captures and picks are ignored.
		if(resultCode != RESULT_OK) return;

		if(requestCode == REQUEST_CAMERA){
			Intent intent = new Intent(getBaseContext(), modify_photo.class);
			intent.putExtra("camera_file", camera_file);
			intent.putExtra("to", "edit");
			go(intent);
		}else if(requestCode == REQUEST_ALBUM && data != null && data.getData() != null){
			// Gallery picks go to resizeloading first, while camera shots go straight to
			// modify_photo.
			Intent intent = new Intent(getBaseContext(), resizeloading.class);
			intent.putExtra("camera_file", getPath(data.getData()));
			go(intent);
		}
	}

	// 고른 사진의 파일 경로
	private String getPath(Uri uri) {
		// A file Uri already carries its path. For other Uris, the media DATA column of the first
		// row is read; without a cursor or a row, null is returned.
		if("file".equals(uri.getScheme())) return uri.getPath();

		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if(cursor != null){
			if(cursor.moveToFirst()) path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// 뒤로가기 시 종료 광고 화면으로 이동
			go(new Intent(getBaseContext(), screen_ad.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
