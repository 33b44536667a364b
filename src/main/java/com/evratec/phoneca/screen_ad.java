/*
 * Shows a closing screen with a randomly chosen image on its close button, and ends the whole
 * process two seconds later or when the button is tapped. While the screen is up, onCreate
 * compares the app's version name with a value fetched from VERSION_URL. If the server's version
 * is newer, it posts a notification that opens market_go.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class screen_ad extends Activity {
	private RelativeLayout layout;

	private ImageButton btn_close;
	private String VERSION_URL = "";
	private String UPDATE_MSG = "";
	private NotificationManager mNM;
	public int POPUP_NUM = 0; 
	
	Handler mHandler = new Handler();
    /**
     * Finishes the activity and then ends the process with System.exit(0). Both the 2-second timer
     * and the close button post it.
     */
    Runnable r = new Runnable() 
    {
        public void run() {
        	  finish();
              System.exit(0);
        }
    };
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_ad); 
	    mHandler.postDelayed(r, 2000);
	    
	    VERSION_URL = getBaseContext().getString(R.string.VERSION_URL);
        UPDATE_MSG = getBaseContext().getString(R.string.UPDATE_MSG);
        // POPUP_NUM comes from a string resource and serves as both the notification id and the
        // PendingIntent request code.
        POPUP_NUM = Integer.parseInt(getBaseContext().getString(R.string.POPUP_NUM));
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
	    btn_close = (ImageButton) findViewById(R.id.btn_close);
	    double rx = Math.random();
	    // Math.random() is below 1, so c is 1 to 5; a c of 5 selects app_add06.
	    int c = (int)(rx*5)+1;
	    if(c == 1) btn_close.setBackgroundResource(R.drawable.app_add01);
	    else if(c == 2) btn_close.setBackgroundResource(R.drawable.app_add02);
	    else if(c == 3) btn_close.setBackgroundResource(R.drawable.app_add03);
	    else if(c == 4) btn_close.setBackgroundResource(R.drawable.app_add04);
	    else if(c == 5) btn_close.setBackgroundResource(R.drawable.app_add06);

	    btn_close.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
   				mHandler.post(r);
   			}
    	});
		// 버전 체크하는 구간
	    version_check();		
    }
    
    public void version_check()
    {
    	String S_Version = getVersionServer();
    	String App_Version = getVersionName();
		if(!"".equals(S_Version)){
			// 점으로 나눈 자리마다 숫자로 비교한다. (1.9 < 1.10 < 1.10.1, 없는 자리는 0)
			String[] nowV = App_Version.trim().split("\\.");
			String[] newV = S_Version.trim().split("\\.");
			
			// Example: for app 1.9 and server 1.10, the first parts 1 and 1 match, then 9 < 10
			// posts the notification and the loop stops. For app 1.10 and server 1.10.1, the loop
			// reaches the third part, where 0 < 1.
			for(int i = 0; i < Math.max(nowV.length, newV.length); i++){
				int now = i < nowV.length ? Integer.parseInt(nowV[i]) : 0;
				int last = i < newV.length ? Integer.parseInt(newV[i]) : 0;
				if(now < last) showUpdateNotification(POPUP_NUM,UPDATE_MSG);
				if(now != last) break;
			}
		}
    }
    /**
     * Uses the app name as ticker and msg as title, with a tap opening market_go. Notifying again
     * with the same noticeid replaces the earlier notification instead of adding another.
     */
    private void showUpdateNotification(int noticeid, String msg){
        // The same text is used for the ticker and the expanded notification
        CharSequence text = getText(R.string.app_name);

        Intent intent = new Intent(getBaseContext(), market_go.class);
        
        Notification notification = new Notification(R.drawable.icon, text,System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(this, noticeid,intent, 0);

        notification.setLatestEventInfo(this, msg,text, contentIntent);

        mNM.notify(noticeid, notification);
    }
    
    public String getVersionName(){
        // Stays null if the package info cannot be found.
        String s = null;
        try {
            PackageInfo pi=getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
            s=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }
    
	public String getVersionServer(){
		String ret = "";
		try {
			ret = socket_utils.http2socket_Quick(VERSION_URL);
			// A reply longer than 32 characters counts as no version. An exception from the fetch
			// leaves ret as the empty string. In either case version_check skips the comparison.
			if(ret.length() > 32) ret = "";
			else Log.e("version", ret);
		} catch(SocketTimeoutException ste) {
			Log.e("SocketTimeoutException", ste.toString());
		} catch(UnknownHostException uhe) {
			Log.e("UnknownHostException", uhe.toString());
		} catch(IOException e) {
			Log.e("IOException", e.toString());
			e.printStackTrace();
		} catch(NumberFormatException e){
			Log.e("NumberFormatException", e.toString());
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
			Log.e("version error", e.toString());
		}
		return ret;
	}

}
