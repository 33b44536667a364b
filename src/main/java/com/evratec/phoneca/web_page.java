/*
 * Shows a remote page in a WebView, driven by the "url", "type" and "from" extras its callers put
 * in the intent. "type" picks the title text, and "from" sends the on-screen back button to main
 * or to setting, while the hardware back key always goes to main. Page progress drives a progress
 * bar and a loading panel, and a load error swaps in a bundled error page. When the activity is
 * destroyed, files under the app cache directory are deleted recursively.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class web_page extends Activity {	
	private WebView mWebView;
	private Intent intent;	
	private String url;
	private String type;
	private String from;
	private LinearLayout linearbg;	
	private ImageButton btn_back;
	private ImageButton btn_home;
	private TextView title_text;
	private ProgressBar progressbars;
	private AD_rotate ad;
	private LinearLayout linear_loading;
	private LinearLayout linear_main;
	private ImageView top_title;
	private int displayWidth;
	private int displayHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);	
		
		intent = getIntent();
		// type must be non-null because it is compared with type.equals below. A value matching
		// none of the five branches leaves the title text from the layout.
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		from = intent.getStringExtra("from");
		
		Display display = ( (WindowManager) getSystemService(WINDOW_SERVICE) ).getDefaultDisplay();			
		displayWidth = display.getWidth();		
		displayHeight = display.getHeight();
	
		linear_main = (LinearLayout)findViewById(R.id.linear_main);
		
		title_text = (TextView)findViewById(R.id.title_text);
		
		if(type.equals("notice")){
			title_text.setText("공지사항");
		}else if(type.equals("agree")){
			title_text.setText("가입약관");
		}else if(type.equals("share")){
			title_text.setText("앱 추천하기");
		}else if(type.equals("community")){
			title_text.setText("수다방");
		}else if(type.equals("request")){
			title_text.setText("개발자에게 한마디");
		}
		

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
		
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The constant is on the left, so a missing "from" extra is handled and falls
				// through to the setting branch.
				if("main".equals(from)){
					Intent intent = new Intent(getBaseContext(), main.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(getBaseContext(), setting.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(intent);
					finish();
				}
			}			
		});
		
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);  // enable javascript
		mWebView.getSettings().setSupportZoom(false);
		
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(true);		
		// The value is a percentage, so pages start at 50% scale. This works together with the
		// wide viewport set above.
		mWebView.setInitialScale(50);	
		
		// Passing true clears the disk cache as well as memory, so the page is fetched fresh on
		// each open.
		mWebView.clearCache(true);
	
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		
		
		// A WebView holds one WebViewClient, and the setWebViewClient call further down replaces
		// this one with MyWebViewClient.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView viewx, String urlx) {
				viewx.loadUrl(urlx);
				return true;

			}
		});
		
		progressbars = (ProgressBar)findViewById(R.id.progressBar_webview);
		linear_loading = (LinearLayout)findViewById(R.id.linear_loading);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressbars.setProgress(progress);
				// Only 100 hides the loading panel. Any lower value shows it again, so a later
				// navigation within the view brings it back.
				if (progress == 100) {
					linear_loading.setVisibility(View.GONE);
				}else{
					if(linear_loading.getVisibility() == View.GONE){
						linear_loading.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);
		
		ad = new AD_rotate(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the on-screen back button, the hardware back key ignores "from" and always
		// returns to main.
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
	
	/**
	 * A null dir means start at getCacheDir. Subdirectories are handled recursively, and only
	 * files are deleted, so the directories themselves remain.
	 */
	private void clearApplicationCache(java.io.File dir){		
		 if (dir==null){
		 dir = getCacheDir();
		 }
		 if (dir==null){
		 return;
		 }
		 java.io.File[] children = dir.listFiles();
		 // If listFiles returns null, or a deletion throws, the empty catch ends the loop at that
		 // level and leaves the remaining entries in place.
		 try {
		 for (int i=0;i<children.length;i++){
				 if (children[i].isDirectory()){
					 clearApplicationCache(children[i]); 
				 }else{
					 children[i].delete();
				 }
		 }
		 }
		 catch(Exception e){
		 }
		} 

	public void onDestroy(){
		// The cache is cleared before super.onDestroy, while the activity context is still usable
		// for getCacheDir.
		clearApplicationCache(null);	
    	super.onDestroy();
    }
	 
	 private class MyWebViewClient extends WebViewClient {

	        /**
	         * The method has an empty body, so neither proceed nor cancel is called on the
	         * handler.
	         */
	        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
	        }
	        
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error, the bundled network_error.html asset is loaded into the same
				// view in place of the failed page.
				if(errorCode != 200){
					view.loadUrl("file:///android_asset/network_error.html");
				}
			}

	    }
}
