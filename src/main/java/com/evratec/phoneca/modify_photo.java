/*
 * Shows a camera photo in a kidsView, lets the user turn it in 90-degree steps, and saves the
 * result before handing it to the next screen. onCreate decodes the file named by the camera_file
 * extra, gives it to the view with setBackImage and wires the buttons. The turn buttons queue a
 * view reset and then a rotate runnable on one Handler. Each rotation decodes the original file
 * again and applies the total angle, so every turn starts from the file's own pixels rather than
 * from an already scaled copy. The next button writes the view's mBack bitmap as a PNG under
 * .phoneca on external storage and passes its path on, choosing the photo screen or
 * web_studio_write by the to extra.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class modify_photo extends Activity {
    /**
     * These are filled from the intent extras in onCreate; camera_file is replaced by the saved
     * PNG path when the next button succeeds.
     */
    private String file, cate, camera_file,to;
    private kidsView myview;
    private Intent intent;
    private ImageButton btn_back, btn_home, btn_left, btn_next;
    private View btn_right;
    /**
     * angle holds the total turn and is always 0, 90, 180 or 270. size_x and size_y hold the size
     * the next rotated bitmap is scaled to, and a turn reads their previous values before updating
     * them.
     */
    private int displayWidth, displayHeight, angle,size_x, size_y;
    private Bitmap bgbitmap;
    private AD_rotate ad;
    
	/**
	 * Every runnable below runs on the thread that created the activity, so they use the view and
	 * these fields without locking.
	 */
	Handler mHandler = new Handler();
    /**
     * Posted 200 ms after a rotation so the view redraws with its new background.
     */
    Runnable myviewinvalidate = new Runnable() 
    {
        public void run() {
        	myview.invalidate();
        }
    };
    
    /**
     * Lowers the total angle by 90, wrapping -90 to 270, then rebuilds the displayed bitmap from
     * the original file.
     */
    Runnable rotate_left = new Runnable() 
    {
        public void run() {
        	angle=angle-90;
        	if(angle<0) angle=270;
        	
        	BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inSampleSize = 1;

    		bgbitmap = BitmapFactory.decodeFile(camera_file, options);
        	// A quarter turn is only ever reached from 0 or 180, where the sizes are the file's
        	// own, so the swap starts from full size. It is then scaled to the screen width at the
        	// same aspect: a 1200x1600 photo on a 480-wide screen becomes 1600x1200, then 480 by
        	// 480*1200/1600 = 360. At 0 and 180 the decoded size is used unscaled.
        	if(angle==270 ||angle==90){
        		int temp=size_y;
        		size_y=size_x;
        		size_x=temp;
      			int n_size_x    = displayWidth;
    			int n_size_y      = displayWidth*size_y/size_x;
    			size_x=n_size_x;
    			size_y=n_size_y;
    		}else{
    			size_x    = bgbitmap.getWidth();
    			size_y    = bgbitmap.getHeight();
    		}
        	Log.e("angle :", angle+"");
			Log.e("x :", size_x+"");
			Log.e("y :", size_y+"");
        	
        	// The bitmap is rotated first and then scaled to the sizes just computed.
        	bgbitmap = getImageProcess(bgbitmap, angle,size_x,size_y);
	        myview.setBackImage(bgbitmap, size_x, size_y, displayWidth, displayHeight);
	        // The view is redrawn after setBackImage.
	        mHandler.postDelayed(myviewinvalidate, 200);
        }
    };
    
    /**
     * Works like rotate_left but raises the angle, wrapping 360 to 0; the size rules below match
     * it step for step.
     */
    Runnable rotate_right = new Runnable() 
    {
        public void run() {
        	angle=angle+90;
        	if(angle==360) angle=0;
        	BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inSampleSize = 1;

    		bgbitmap = BitmapFactory.decodeFile(camera_file, options);
        	if(angle==270 ||angle==90){
        		int temp=size_y;
        		size_y=size_x;
        		size_x=temp;
      			int n_size_x    = displayWidth;
    			int n_size_y      = displayWidth*size_y/size_x;
    			size_x=n_size_x;
    			size_y=n_size_y;
    		}else{
    			size_x    = bgbitmap.getWidth();
    			size_y    = bgbitmap.getHeight();
    		}
        	Log.e("angle :", angle+"");
			Log.e("x :", size_x+"");
			Log.e("y :", size_y+"");
        	
        	bgbitmap = getImageProcess(bgbitmap, angle,size_x,size_y);
	        myview.setBackImage(bgbitmap, size_x, size_y, displayWidth, displayHeight);
	        mHandler.postDelayed(myviewinvalidate, 200);
        }
    };

    /**
     * Posted before each rotation with the same 100 ms delay, so it runs first. It calls the
     * view's closeVaraint and paints its mCanvas white before the new background is set.
     */
    Runnable myviewcloseVaraint = new Runnable() 
    {
        public void run() {
        	myview.closeVaraint();
    	    myview.mCanvas.drawColor(Color.WHITE);
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_photo); 

        // The screen size in pixels is read once; the rotation runnables scale quarter-turned
        // photos to displayWidth.
        Display display             = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        displayWidth                = display.getWidth();
        displayHeight               = display.getHeight();
        angle = 0;

        intent = getIntent();
        file = intent.getStringExtra("file");
        cate = intent.getStringExtra("cate");
        camera_file = intent.getStringExtra("camera_file");
        to = intent.getStringExtra("to");
        
        // 인스턴스화
        myview = (kidsView) findViewById(R.id.kidsView01);
        myview.setFreese(true);

		// The path built here is only logged; the save methods build their own.
		String path   = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.phoneca/";
		Log.e("path", path);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// An inSampleSize of 1 decodes at full resolution.
		options.inSampleSize = 1;

		bgbitmap = BitmapFactory.decodeFile(camera_file, options);
		// A null decode means the file could not be read. The return stops onCreate before any
		// button is wired.
		if(bgbitmap == null){
			// 카메라가 사진을 남기지 않았으면 알리고 메인으로 간다.
			Toast.makeText(this, "사진을 불러올 수 없습니다.", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getBaseContext(), main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getBaseContext().startActivity(intent);
			finish();
			return;
		}
		
		Log.e("bgbitmap width x Height : ", bgbitmap.getWidth()+"x"+bgbitmap.getHeight());
		
        // The first display uses the photo's own size. size_x and size_y start from it, and the
        // first quarter turn swaps them.
        myview.setBackImage(bgbitmap, bgbitmap.getWidth(), bgbitmap.getHeight(), displayWidth, displayHeight);
        size_x    = bgbitmap.getWidth();
        size_y    = bgbitmap.getHeight();
        
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		Intent intent = new Intent(getBaseContext(), main.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	getBaseContext().startActivity(intent);
        		finish();
        	}
        });

        btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		Intent intent = new Intent(getBaseContext(), main.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	getBaseContext().startActivity(intent);
        		finish();
        	}
        });

        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		// Both runnables share one delay, so the reset is queued ahead of the rotation.
        		mHandler.postDelayed(myviewcloseVaraint, 100);
        		mHandler.postDelayed(rotate_left, 100);
        	}
        });

        btn_right = (ImageButton) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		mHandler.postDelayed(myviewcloseVaraint, 100);
        		mHandler.postDelayed(rotate_right, 100);
        	}
        });

        btn_next = (ImageButton) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		// saveTempFile returns an empty string when nothing was written, which keeps the
        		// user on this screen.
        		camera_file = saveTempFile(myview);
        		if("".equals(camera_file)) return;
        		// The to extra picks the next screen. "edit" opens photo at position 0 with the
        		// new PNG as camera_file; any other value opens web_studio_write with the PNG as
        		// file.
        		if(to.equals("edit")){
            		Intent intent = new Intent(getBaseContext(), photo.class);
                	intent.putExtra("position", 0);
                	intent.putExtra("file", "");
                	intent.putExtra("camera_file", camera_file);
                	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	getBaseContext().startActivity(intent);
            		finish();
        		}else{
            		Intent intent = new Intent(getBaseContext(), web_studio_write.class);
                	intent.putExtra("file", camera_file);
                	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	getBaseContext().startActivity(intent);
            		finish();
        		}
        	}
        });        
        
        ad = new AD_rotate(this);
    }

    /**
     * Rotates around the origin with filtering, which for 90 or 270 swaps width and height, then
     * scales to viewW by viewH. Callers pass sizes already swapped to match, so the scale keeps
     * the aspect.
     */
    private Bitmap getImageProcess(Bitmap bmp, int nRotate,int viewW,int viewH) {
    	Matrix matrix = new Matrix();
    	
    	matrix.postRotate(nRotate);

    	Bitmap rotateBitmap = Bitmap.createBitmap(bmp,0,0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    	Bitmap resize = Bitmap.createScaledBitmap(rotateBitmap,viewW,viewH,true);

    	return resize;
    }	

    /**
     * Writes the view's mBack as a JPEG at quality 100 in .phoneca. It uses the given name after
     * deleting any file with that name, or a yyyyMMddHHmmss.JPG timestamp name when the name is
     * empty. Nothing is written if mBack is null, and write errors are dropped with no message.
     */
    private void saveView(kidsView view,String filename) {
    	// 외부저장소(SDCard)에 쓰기 위한 변수(경로 + 파일명) 문자열이다.
    	String path   = Environment.getExternalStorageDirectory().getAbsolutePath();
    	
    	// 외부저장소(SDCard)에 저장 디렉토리를 생성한다.(경로 + 디렉토리)
    	File f        = new File(path, ".phoneca");
    	
    	// 디렉토리가 없다면 디렉토리를 생성한다.
    	if (!f.isDirectory()) {
    		f.mkdirs();
    	}
    	
    	// 뷰의 배경 비트맵을 가져온다.
    	Bitmap b   = view.mBack;
    	
    	// SDCard에 저장될 파일을 만든다.
    	File f2;
    	
    	if(b != null) {
    		if(!"".equals(filename)){
    	    	delFile(filename);
            	f2        = new File(path+"/.phoneca/"+filename);
    		}else{
            	Date date = new Date();
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        		String title = sdf.format(date);
            	f2  = new File(path+"/.phoneca/"+title+".JPG");
    		}

    		try {
    			// FileOutputStream을 생성한다.
    			FileOutputStream fos = new FileOutputStream(f2);
    			
    			if(fos != null) {
    				// 파일에 비트맵을 쓴다.
    				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    				
    				// 자원을 반환한다.
    				fos.close();
    				
    				// 로그를 찍는다.
    				Log.e("testSaveView", "파일쓰기 성공 ");
    				Toast.makeText(this, "저장되었습니다.", Toast.LENGTH_SHORT).show();
    			}
    			
    		} catch(Exception e) {
    			// 예외는 무시한다.
    		}
    	}
    }

    /**
     * Saves mBack as a PNG named p plus a yyyyMMddHHmmss timestamp in .phoneca and returns its
     * full path. It returns an empty string when mBack is null or the write fails. Two saves in
     * the same second get the same name, and the second overwrites the first.
     */
    private String saveTempFile(kidsView view) {
    	// 외부저장소(SDCard)에 쓰기 위한 변수(경로 + 파일명) 문자열이다.
    	String path   = Environment.getExternalStorageDirectory().getAbsolutePath();
    	
    	// 외부저장소(SDCard)에 저장 디렉토리를 생성한다.(경로 + 디렉토리)
    	File f        = new File(path, ".phoneca");
    	
    	// 디렉토리가 없다면 디렉토리를 생성한다.
    	if (!f.isDirectory()) {
    		f.mkdirs();
    	}
    	
    	// 뷰의 배경 비트맵을 가져온다.
    	Bitmap b   = view.mBack;
    	
    	// SDCard에 저장될 파일을 만든다.
    	File f2;
    	String return_filename="";
    	if(b != null) {
    		Date date = new Date();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    		String title = sdf.format(date);
        	f2  = new File(path+"/.phoneca/p"+title+".png");
        	return_filename = path+"/.phoneca/p"+title+".png";

    		try {
    			// FileOutputStream을 생성한다.
    			FileOutputStream fos = new FileOutputStream(f2);
    			
    			if(fos != null) {
    				// 파일에 비트맵을 쓴다.
    				if(!b.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException();
    				
    				// 자원을 반환한다.
    				fos.close();

    			}
    			
    		} catch(Exception e) {
    			// 쓰지 못했으면 파일 이름을 돌려주지 않는다.
    			return_filename = "";
    			Toast.makeText(this, "저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
    		}
    	}
    	
    	return return_filename;
    }
    
    /**
     * Deletes .phoneca/filename on external storage; the result of delete is ignored, so a missing
     * file passes silently.
     */
    private void delFile(String filename) {
    	// 외부저장소(SDCard)에 쓰기 위한 변수(경로 + 파일명) 문자열이다.
    	String path   = Environment.getExternalStorageDirectory().getAbsolutePath();
    	
    	// 삭제할 파일을 지정한다.
    	File f2        = new File(path+"/.phoneca/"+filename);
    	f2.delete();

    }
    
	public void onDestroy(){
		super.onDestroy();

	}
    
}
