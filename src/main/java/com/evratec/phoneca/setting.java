/*
 * Builds the settings screen from the member name and number saved in the private "phoneca_member"
 * preferences, and shows the installed version next to the version the server reports. Each button
 * opens another screen. Most targets are started from the base context with
 * FLAG_ACTIVITY_NEW_TASK, and then this activity finishes, so the new screen replaces it instead
 * of stacking on it. The store-search button is the exception and leaves this screen running. A
 * stored non-blank name decides whether the join button or the modify button is shown.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class setting extends Activity {
	
	private TextView version_text;
	private LinearLayout linear_main;
	private ImageButton btn_back;
	private ImageButton btn_join;
	private ImageButton btn_modify;
	private ImageButton btn_moreapps;
	private ImageButton btn_notice;
	private ImageButton btn_privacy;
	private ImageButton btn_suggestion;
	private TextView join_text;
	private View btn_home;
	private AD_rotate ad;
	
	private int displayWidth;
	private int displayHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		Display display = ( (WindowManager) getSystemService(WINDOW_SERVICE) ).getDefaultDisplay();			
		displayWidth = display.getWidth();		
		displayHeight = display.getHeight();
		
		SharedPreferences sp = getSharedPreferences("phoneca_member", Context.MODE_PRIVATE);
		
		// An empty default means nothing was saved. The name picks join or modify below, and num
		// is appended to the suggestion URL, so an unsaved number sends an empty user_num
		// parameter.
		final String name	= sp.getString("name", "");
		final String num	= sp.getString("num", "");
		
		linear_main = (LinearLayout)findViewById(R.id.linear_main);
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(getBaseContext(), main.class);
				// The intent is started from the base context, which is not an Activity, and
				// Android requires FLAG_ACTIVITY_NEW_TASK for that case.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}			
		});
		
		btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}			
		});
		
		btn_notice = (ImageButton)findViewById(R.id.btn_notice);
		btn_notice.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), web_page.class);
				// web_page reads all three extras. "type" selects its title, and a "from" value
				// other than "main" makes its back button return to this screen.
				intent.putExtra("url", "http://mobile.appmaker.example/api/phoneca/notice.php");
				intent.putExtra("type", "notice");
				intent.putExtra("from", "setting");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}			
		});	
		
		version_text = (TextView)findViewById(R.id.version_text);
		
		// getVersionName returns null if the package lookup fails.
		String nowVer = getVersionName(this);
		nowVer = nowVer.trim();
		
		String newVer = getVersionServer(this);
		newVer = newVer.trim();
		// An empty reply, which getVersionServer also returns after any exception, is shown as a
		// fixed placeholder label.
		if("".equals(newVer)){
			newVer = "알수 없음";
		}
		version_text.setText("설치버전 :"+nowVer+"          최신버전 :"+newVer);
		
		btn_moreapps = (ImageButton)findViewById(R.id.btn_moreapps);
		btn_moreapps.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// finish is not called here, so leaving the store app returns to this screen.
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse("market://search?q=pub:appmaker"));
				startActivity(marketLaunch);
			}

		});
		
		btn_suggestion = (ImageButton)findViewById(R.id.btn_suggestion);
		btn_suggestion.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), web_page.class);
				intent.putExtra("url", "http://mobile.appmaker.example/api/dev_board/dev.php?project=phoneca&user_num="+num);
				intent.putExtra("type", "request");
				intent.putExtra("from", "setting");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}			
		});
		
		btn_join = (ImageButton)findViewById(R.id.btn_join);
		btn_join.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), member_join.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}			
		});
		
		join_text = (TextView)findViewById(R.id.join_text);
		
		btn_modify = (ImageButton)findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), member_modify.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}			
		});
		
		btn_privacy = (ImageButton)findViewById(R.id.btn_privacy);
		btn_privacy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), web_page.class);
				intent.putExtra("url", "http://mobile.appmaker.example/api/phoneca/agree.php");
				intent.putExtra("type", "agree");
				intent.putExtra("from", "setting");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}			
		});
		
		// The name is trimmed first, so a whitespace-only name counts as not joined and shows the
		// join button.
		if(!"".equals(name.trim())){
			btn_join.setVisibility(View.GONE);
			btn_modify.setVisibility(View.VISIBLE);
			join_text.setText(name+"님 가입되었습니다.");
		}else{
			btn_join.setVisibility(View.VISIBLE);
			btn_modify.setVisibility(View.GONE);
			
		}
		
		ad = new AD_rotate(this);
	}
	
	/**
	 * Reads versionName for this app's own package through PackageManager. It returns null when
	 * NameNotFoundException is caught.
	 */
	public static String getVersionName(Context context) {
	    String version = null;
	 
	    try {
	        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        version = pi.versionName;
	 
	    } catch (PackageManager.NameNotFoundException e) {}
	 
	    return version;
	}
	
	/**
	 * Fetches the latest version text with utils.http2str. Any exception is printed and the empty
	 * string is returned, and onCreate replaces that with the unknown label.
	 */
	public static String getVersionServer(Context context) {
		String ret = "";
		try
		{			
			String ConnectUrl = "http://mobile.appmaker.example/api/phoneca/version.php";
			ret = utils.http2str(context, ConnectUrl);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	 
	    return ret;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes to main. Other keys are passed to super, but super's result is
		// discarded and false is returned in every case.
		if(keyCode==event.KEYCODE_BACK){
			Intent intent = new Intent(getBaseContext(), main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getBaseContext().startActivity(intent);
			finish();
		}else{
			super.onKeyDown(keyCode, event);
		}
		//뒤로가기 시 메인 화면으로 이동
		return false; 
	}
	
	public void onDestroy(){	
    	super.onDestroy();
    }
}
