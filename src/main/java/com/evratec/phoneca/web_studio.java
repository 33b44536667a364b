/*
 * Shows studio photo list pages from a remote server in a WebView, one page per category. onCreate
 * reads the stored member number from the phoneca_member preferences. It wires six category
 * buttons that each highlight themselves through cate_set and load a list URL carrying that
 * number. It then configures the WebView and opens the page chosen by the "cate" intent extra. The
 * home and back buttons, and the hardware back key once WebView history runs out, return to main
 * and finish. A progress overlay follows page loading, and the app cache directory is emptied when
 * the activity is destroyed.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class web_studio extends Activity {
	private String type;
	private String url;
	private String from;
	private ImageView top_title;
	private LinearLayout linear_main;
	private LinearLayout linearbg;
	private WebView mWebView;
	private String get_cate;
	private Intent intent;
	private int displayWidth;
	private int displayHeight;
	private ProgressBar progressbars;
	private LinearLayout linear_loading;
	//배너
	private AD_rotate ad;
	
	//메뉴리스트
	private ImageButton btn_memobox;
	private ImageButton btn_home;
	private ImageButton btn_back;
	private ImageButton btn_bcate01, btn_bcate02, btn_bcate03, btn_bcate04, btn_bcate05, btn_bcate06;
	private ImageButton btn_list;
	private ImageButton btn_thumbnail;
	private ImageButton btn_studio;
	private TextView title_text;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_studio);
        
        intent = getIntent();
        // The extra is expected as a string "1" to "6"; it is only compared later through
        // "1".equals(get_cate) and similar calls, so a missing extra (null) does not throw.
        get_cate = intent.getStringExtra("cate");
        
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		
		//회원정보 읽어오기
		SharedPreferences pref = getSharedPreferences("phoneca_member", MODE_PRIVATE);
		String user_email 	= pref.getString("email", "");
		String user_phone	= pref.getString("phone", "");
		String user_name	= pref.getString("name", "");
		// Of the stored member fields only num is used below; it is final so the anonymous click
		// listeners can capture it and append it as the user_num query parameter.
		final String user_num		= pref.getString("num", "");
		
		btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Starting an activity from the base context rather than the activity needs
				 // FLAG_ACTIVITY_NEW_TASK; finish() then closes this screen once main has been
				 // launched.
				 Intent reStart_intent = new Intent(getBaseContext(), main.class);
				 reStart_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				 getBaseContext().startActivity(reStart_intent);
				 finish();
			}
		});
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Same as home: this button does not walk WebView history and always leaves for
				 // main; only the hardware back key in onKeyDown steps back through pages.
				 Intent reStart_intent = new Intent(getBaseContext(), main.class);
				 reStart_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				 getBaseContext().startActivity(reStart_intent);
				 finish();
			}
		});
		
		btn_bcate01 = (ImageButton)findViewById(R.id.btn_bcate01);
		btn_bcate01.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Buttons 1 to 5 send a server cate one lower than their own number, so this
				// button sends cate=0 and button 5 sends cate=4; button 6 sends mode=mypic instead
				// of a cate.
				cate_set(1);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=0&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_bcate02 = (ImageButton)findViewById(R.id.btn_bcate02);
		btn_bcate02.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_set(2);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=1&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_bcate03 = (ImageButton)findViewById(R.id.btn_bcate03);
		btn_bcate03.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_set(3);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=2&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_bcate04 = (ImageButton)findViewById(R.id.btn_bcate04);
		btn_bcate04.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_set(4);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=3&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_bcate05 = (ImageButton)findViewById(R.id.btn_bcate05);
		btn_bcate05.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_set(5);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=4&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_bcate06 = (ImageButton)findViewById(R.id.btn_bcate06);
		btn_bcate06.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_set(6);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?mode=mypic&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
        // The listeners above read mWebView only when clicked, and by then this assignment has
        // run.
        mWebView = (WebView) findViewById(R.id.webView1);
        
        mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setUseWideViewPort(true);  
		mWebView.setHorizontalScrollBarEnabled(false); 
		mWebView.setVerticalScrollbarOverlay(true);
	
		// The page starts at 50 percent scale with the wide viewport on, and clearCache(true) also
		// removes cached files on disk, so pages are not served from an earlier cache.
		mWebView.setInitialScale(50);
		mWebView.clearCache(true);
		
		// With multiple windows unsupported and scripts unable to open windows on their own, links
		// that ask for a new window load in this same WebView.
		mWebView.getSettings().setSupportMultipleWindows(false); 
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		
		mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {    
                // Loading the URL in the same view and returning true keeps navigation inside this
                // WebView instead of handing it to a browser app.
                view.loadUrl(url);
                return true;
            }
        });
		
		progressbars =  (ProgressBar) findViewById(R.id.progressBar_webview);
		linear_loading =  (LinearLayout) findViewById(R.id.linear_loading);
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			 // progress runs from 0 to 100; the overlay hides at 100 and reappears for any lower
			 // value, so a new navigation shows it again after an earlier page finished.
			 public void onProgressChanged(WebView view, int progress){
			  progressbars.setProgress(progress);
			  if(progress == 100){
				  linear_loading.setVisibility(View.GONE);
			  }else{
				  if(linear_loading.getVisibility() == View.GONE){
					  linear_loading.setVisibility(View.VISIBLE);
				  }
			  }
			 }
		});
		
		 mWebView.setWebViewClient(new MyWebViewClient());
		
		String connectURL = "";
		Log.e("1. num ===   ", user_num+"");
		Log.e("1. num ===   ", user_num+"");
		Log.e("1. num ===   ", user_num+"");
		// Maps the extra to the same highlight and URL as the matching button. For any other
		// value, including null, no button is highlighted and connectURL keeps its initial value.
		if("1".equals(get_cate)){
			cate_set(1);
			connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=0&user_num="+user_num;
		}else if("2".equals(get_cate)){
			cate_set(2);
			connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=1&user_num="+user_num;
		}else if("3".equals(get_cate)){
			cate_set(3);
			connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=2&user_num="+user_num;
		}else if("4".equals(get_cate)){
			cate_set(4);
			connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=3&user_num="+user_num;
		}else if("5".equals(get_cate)){
			cate_set(5);
			connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=4&user_num="+user_num;
		}else if("6".equals(get_cate)){
			cate_set(6);
			connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?mode=mypic&user_num="+user_num;
		}
		
		mWebView.loadUrl(connectURL);
		
		// Constructed with this activity once the layout and WebView are set up.
		ad = new AD_rotate(web_studio.this);
    }
    
	/**
	 * Resets all six buttons to their normal background resources, then gives only the button
	 * numbered cate its _on drawable. For example, cate_set(3) highlights the couple button, and a
	 * value outside 1 to 6 leaves none highlighted.
	 */
	public void cate_set(int cate){
		btn_bcate01.setBackgroundResource(R.xml.bt_studio_women);
		btn_bcate02.setBackgroundResource(R.xml.bt_studio_men);
		btn_bcate03.setBackgroundResource(R.xml.bt_studio_couple);
		btn_bcate04.setBackgroundResource(R.xml.bt_studio_baby);
		btn_bcate05.setBackgroundResource(R.xml.bt_studio_pet);
		btn_bcate06.setBackgroundResource(R.xml.bt_studio_mypage);
		
		if(cate == 1 ) btn_bcate01.setBackgroundResource(R.drawable.bt_studio_women_on);
		if(cate == 2 ) btn_bcate02.setBackgroundResource(R.drawable.bt_studio_men_on);
		if(cate == 3 ) btn_bcate03.setBackgroundResource(R.drawable.bt_studio_couple_on);
		if(cate == 4 ) btn_bcate04.setBackgroundResource(R.drawable.bt_studio_baby_on);
		if(cate == 5 ) btn_bcate05.setBackgroundResource(R.drawable.bt_studio_pet_on);
		if(cate == 6 ) btn_bcate06.setBackgroundResource(R.drawable.bt_studio_mypage_on);
	}

    
    /**
     * Back steps through WebView history first and, with no history left, returns to main like the
     * home button; other keys go to the default handler. false is returned for every key,
     * including a handled back press.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event){        
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				Intent reStart_intent = new Intent(getBaseContext(), main.class);
				 reStart_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				 getBaseContext().startActivity(reStart_intent);
				 finish();
			}
		}else{
			super.onKeyDown(keyCode, event);
		}
		
		return false;
	}
    
    /**
     * Cancels every HTTP authentication challenge, so protected pages fail instead of prompting,
     * and loads a bundled error page when a load reports an error.
     */
    private class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() {
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // errorCode here is one of the WebViewClient ERROR_ constants, which are negative, so
            // this test is true for each reported error.
            if (errorCode != 200) {
                view.loadUrl("file:///android_asset/network_error.html");
            }
        }
    }
    
	/**
	 * Deletes the files under dir recursively, using the app cache directory when dir is null;
	 * directories are emptied but not removed. If listFiles returns null, the resulting exception
	 * is caught and ignored. A failed delete() returns false and the loop moves on.
	 */
	private void clearApplicationCache(File dir){
        if(dir==null)
            dir = getCacheDir();
        if(dir==null)
            return;
        
        File[] children = dir.listFiles();
        try{
            for(int i=0;i<children.length;i++)
                if(children[i].isDirectory())
                    clearApplicationCache(children[i]);
                else children[i].delete();
        }
        catch(Exception e){}
    }
    
	@Override
	public void onDestroy(){    
	    // Empties the app cache directory each time this activity is destroyed, before the
	    // superclass teardown runs.
	    clearApplicationCache(null);
	    super.onDestroy();
	}
	
	/**
	 * Builds and shows a plain message dialog whose single confirm button only dismisses it.
	 */
	private void showDialog( String title, String text )
	{

		AlertDialog.Builder	ad	= new AlertDialog.Builder(this);
		ad.setTitle(title);
		ad.setMessage(text);

		ad.setPositiveButton("확인", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		ad.create();
		ad.show();

	}
}
