/*
 * Shrinks a camera photo to the screen width, saves it as a PNG and opens the photo screen with
 * it. onCreate reads the camera_file extra and the screen size, then posts r. r decodes the file
 * at a reduced sample size, scales it, writes it with SaveBitmapToFileCache and starts photo. Any
 * failure goes through goMain back to the main screen.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class resizeloading extends Activity {
    private String savefile,file, cate, camera_file;
	private int displayWidth, displayHeight;
    private Intent intent;
    
	Handler mHandler = new Handler();
    /**
     * Runs 200 ms after onCreate on the main thread. The output file is named by the current time
     * in milliseconds, so each run gets a new name.
     */
    Runnable r = new Runnable() 
    {
        public void run() {
        	String path   = Environment.getExternalStorageDirectory().getAbsolutePath();

        	// 외부저장소(SDCard)에 저장 디렉토리를 생성한다.(경로 + 디렉토리)
        	File f        = new File(path, ".phoneca");
        	
        	// 디렉토리가 없다면 디렉토리를 생성한다.
        	if (!f.isDirectory()) {
        		f.mkdirs();
        	}
        	
			String path_tmp = f.getAbsolutePath();
			String f3 = String.valueOf(System.currentTimeMillis());

			BitmapFactory.Options options = new BitmapFactory.Options();
			// 큰 사진은 화면 폭보다 작아지지 않는 만큼 줄여서 읽는다.
			options.inJustDecodeBounds = true;
			// This bounds-only decode fills outWidth without allocating pixels.
			BitmapFactory.decodeFile(camera_file, options);
			options.inJustDecodeBounds = false;
    		options.inSampleSize = 1;
			while(options.outWidth / (options.inSampleSize*2) >= displayWidth) options.inSampleSize *= 2;
			Bitmap bgbitmap = BitmapFactory.decodeFile(camera_file, options);
			if(bgbitmap == null){
				goMain("사진을 불러올 수 없습니다.");
				return;
			}
			// The height follows the decoded aspect ratio: 816x612 gives 0.75, so the bitmap is
			// scaled to 720 by 540. The cast drops any fraction.
			double ratio = (double) bgbitmap.getHeight()/bgbitmap.getWidth();
			double h = (displayWidth)*ratio;
			
			bgbitmap = Bitmap.createScaledBitmap(bgbitmap,displayWidth,(int)h,false);
			savefile = path_tmp+"/"+f3+".png";

			if(!SaveBitmapToFileCache(bgbitmap, path_tmp+"/"+f3+".png")){
				goMain("사진을 저장하지 못했습니다.");
				return;
			}

    		Intent intent = new Intent(getBaseContext(), photo.class);
        	intent.putExtra("position", 0);
        	intent.putExtra("file", "");
        	intent.putExtra("camera_file", savefile);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	getBaseContext().startActivity(intent);
    		finish();
        }
    };
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resizeloading); 

        intent = getIntent();
        file = intent.getStringExtra("file");
        cate = intent.getStringExtra("cate");
        camera_file = intent.getStringExtra("camera_file");

        Display display             = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        displayWidth                = display.getWidth();
        displayHeight               = display.getHeight();

	    mHandler.postDelayed(r, 200);

    }

	/**
	 * Shows msg, opens main in a new task and closes this screen.
	 */
	private void goMain(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getBaseContext(), main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intent);
		finish();
	}

	/**
	 * Creates the file, writes the bitmap as a PNG and returns compress's own result, or false on
	 * any exception. The finally block closes the stream in both cases, after the return value has
	 * been computed.
	 */
	private boolean SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
		 
	    File fileCacheItem = new File(strFilePath);
	    OutputStream out = null;
	 
	    try
	    {
	        fileCacheItem.createNewFile();
	        out = new FileOutputStream(fileCacheItem);
	 
	        return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	        return false;
	    }
	    finally 
	    {
	        try 
	        {
	            if (out != null) out.close();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	    }
	}    
	
}
