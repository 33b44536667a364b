/*
 * Edits the stored member profile. The name field and the country spinner are filled from the
 * "phoneca_member" preferences, and send posts the edited name and country as a multipart form to
 * the modify endpoint. The server name check rejects a name only when it is reported as taken and
 * also differs from the stored name. On a 200 reply, the preferences are overwritten and the
 * delayed runnable opens settings 1.5 seconds later. The send_ing counter stops repeat sends until
 * a failure resets it to 0.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class member_modify extends Activity {
	/**
	 * Same 44 labels in the same order as in member_join. The stored country is matched against
	 * these labels by text, so changing a label breaks that preselection.
	 */
	private ArrayList<String> tellist;
	private AD_rotate ad;

	private EditText name_txt;
	/**
	 * Both are loaded from preferences in onCreate. name is the stored name that the duplicate
	 * check compares against. num is replaced by the reply body in send only when the reply has an
	 * entity.
	 */
	private String name,num;

	private ImageButton btn_back,btn_back2,btn_send, btn_home;
	private LinearLayout linearbg;
	private int displayWidth,displayHeight;

	private ProgressDialog loading;

	/**
	 * 0 means idle and 1 means a send is in progress. It is reset to 0 only on the failure paths
	 * inside send.
	 */
	private int send_ing = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_modify);
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

		name_txt = (EditText) findViewById(R.id.name);
		
		tellist = new ArrayList<String>();
		tellist.add("Korea");tellist.add("U.S.A");tellist.add("Canada");tellist.add("Ukraine");tellist.add("Russia");
		tellist.add("Uzbekikistan");tellist.add("Kazakhstan");tellist.add("Kyrgizstan");tellist.add("Tadjikistan");tellist.add("Turkmenistan");
		tellist.add("Egypt");tellist.add("South Africa");tellist.add("Greece");tellist.add("Netherlands");tellist.add("France");
		tellist.add("Spain");tellist.add("Hungary");tellist.add("Italy");tellist.add("Switzerland");tellist.add("Austria");
		tellist.add("Unit. Kingdom");tellist.add("Denmark");tellist.add("Sweden");tellist.add("Norway");tellist.add("Germany");
		tellist.add("Mexico");tellist.add("Brazil");tellist.add("Australia");tellist.add("New Zealand");tellist.add("Thailand");
		tellist.add("China");tellist.add("Senegal");tellist.add("Macedonia");tellist.add("Costa Rica");tellist.add("Bolivia");
		tellist.add("Ecuador");tellist.add("Paraguay");tellist.add("Hong Kong");tellist.add("Lebanon");tellist.add("Iraq");
		tellist.add("Israel");tellist.add("Taiwan");tellist.add("Japan");tellist.add("Etc..");
		final Spinner spin = (Spinner) findViewById(R.id.spin_country);
		ArrayAdapter<String> spAdap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tellist);
		spAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setPrompt("국가선택");
		spin.setAdapter(spAdap);
		
		// The empty defaults mean that, with nothing saved, the name field shows empty and the
		// spinner stays at position 0 ("Korea"), because no label equals "".
		SharedPreferences sp = getSharedPreferences("phoneca_member",MODE_PRIVATE);
		name = sp.getString("name", "");
		num = sp.getString("num", "");
		String country = sp.getString("country", "");
		
		name_txt.setText(name);
		// There is no break, but the labels are unique, so at most one position matches. The
		// comparison is exact and case-sensitive; a stored "Japan" selects index 42.
		for(int i=0;i<tellist.size();i++){
			if(tellist.get(i).equals(country))
				spin.setSelection(i);
		}
		
		//전송버튼
		btn_send = (ImageButton) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// A name made only of whitespace counts as empty and shows the input error dialog.
				if("".equals((name_txt.getText()+"").trim())){
					showDialog("입력오류", "이름/닉네임을 입력하세요.");
				}else{
					// The server check runs on every tap, even while a send is in flight. A name
					// reported as taken is still accepted if it equals the stored name exactly,
					// untrimmed. For example, with "Kim" stored, retyping "Kim" passes, while "Kim
					// " is trimmed before the server query and so is rejected if the server
					// reports "Kim" as taken.
					if(getName_check(getBaseContext(),name_txt.getText()+"") && 
							!(name_txt.getText()+"").equals(name)){
						showDialog("증복오류", "이미 있는 이름/닉네임입니다. 다시 입력해주세요.");
					}
					else
					{
						if(send_ing==0){
							// Set before send so that later taps skip the request. Failures inside
							// send set it back to 0.
							send_ing = 1;
							int phone1_po = spin.getSelectedItemPosition();
					
							// Sends the untrimmed field text and the label at the selected spinner
							// position.
							send("test010","test@appserver.example",name_txt.getText()+"",tellist.get(phone1_po));
						}
					}
				}
			}
		});
		
		
		//뒤로가기버튼
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starting from the base context, which is not an activity context, needs
				// FLAG_ACTIVITY_NEW_TASK. finish() keeps this screen off the back stack.
				Intent intent = new Intent(getBaseContext(),setting.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}
		});
		
		//뒤로가기버튼2
  		btn_back2 = (ImageButton) findViewById(R.id.btn_back2);
  		btn_back2.setOnClickListener(new View.OnClickListener(){
  			@Override
  			public void onClick(View v) {
  				// Behaves exactly like btn_back.
  				Intent intent2 = new Intent(getBaseContext(),setting.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent2);
				finish();
			}
  		});
  		
  		
  		//Home보이기버튼
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(getBaseContext(),main.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent2);
				finish();
			}
		});
  		
		ad = new AD_rotate(member_modify.this);
	}
  	
  		
  	
  	
  	/**
  	 * Returns true only when the trimmed reply is exactly "1". An exception inside the try,
  	 * including one caused by a null name, leaves ret as "" and gives false.
  	 */
  	public static boolean getName_check(Context context, String name){
		String ret="";
	
		try{
			
			 String ConnectUrl = "http://mobile.appserver.example/api/phoneca/member_name.php?name="+URLEncoder.encode(name.trim(),"UTF-8");


		 	ret = utils.http2str(context, ConnectUrl);

		}
	 	catch(Exception ex){
	 		ex.printStackTrace();
	 	}
		// Logs the raw reply at error level on every check, whatever the result.
		Log.e("name_check",ret);
		boolean res;
		if("1".equals(ret.trim()))
			res = true;
		else
			res = false;

		return res;
	   }
	
	


	
	public void send(String phone, String email, String name, String country){
		// Indeterminate progress dialog. The request below runs synchronously on the calling
		// thread, so the dialog stays until r runs or a failure path dismisses it.
		loading = ProgressDialog.show(member_modify.this, "정보 수정 ","등록 중입니다. 잠시 기다려주세요", true);
		if(isNetworkConnected()){
		 try {
			 HttpClient client = new DefaultHttpClient();  
			 String postURL = "http://mobile.appserver.example/api/phoneca/member_modify.php";
			 HttpPost post = new HttpPost(postURL); 
			 post.setHeader("Connection","Keep-Alive"); 
			 post.setHeader("Accept-Charset", "UTF-8");
			 // The actual Content-Type with its boundary comes from the multipart entity. This is
			 // an extra custom header.
			 post.setHeader("ENCTYPE", "multipart/form-data");
			 MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			 // Values are URL-encoded before being wrapped, so the server receives percent-encoded
			 // text; a space in the name arrives as "+".
			 reqEntity.addPart("phone", new StringBody(URLEncoder.encode(phone,"UTF-8"))); 
			 reqEntity.addPart("email", new StringBody(URLEncoder.encode(email,"UTF-8")));
			 reqEntity.addPart("name", new StringBody(URLEncoder.encode(name,"UTF-8")));
			 reqEntity.addPart("country", new StringBody(URLEncoder.encode(country,"UTF-8")));
			 post.setEntity(reqEntity);
			 HttpResponse response = client.execute(post);  
			 // A non-200 status jumps to the catch below, which dismisses the dialog, resets
			 // send_ing and shows the connection error.
			 if(response.getStatusLine().getStatusCode() != 200) throw new IOException(response.getStatusLine().toString());  //오류 응답은 실패다.
			 HttpEntity resEntity = response.getEntity();  
			 // When the reply has no entity, num keeps the value loaded from preferences, so the
			 // stored number is written back unchanged.
			 if (resEntity != null) {    
		         num = EntityUtils.toString(resEntity);
		         Log.e("num",num);
		       }
			 
			 // Overwrites every key written at registration. Unlike member_join, the country is
			 // stored trimmed here.
			 SharedPreferences sp = getSharedPreferences("phoneca_member",MODE_PRIVATE);
			 SharedPreferences.Editor editor = sp.edit();
			 editor.putString("phone", phone.trim());
			 editor.putString("email", email.trim());
			 editor.putString("name", name.trim());
			 editor.putString("num", num);
			 editor.putString("country", country.trim());
			 editor.commit();
			 
			 // Leaves send_ing at 1 and the dialog showing until r runs 1.5 seconds later and
			 // leaves the screen.
			 mHandler.postDelayed(r, 1500);
			 
		    } catch (Exception e) { 
		    	e.printStackTrace();
		    	loading.dismiss();
		    	// Resetting send_ing lets the user tap send again after any exception from the
		    	// request or the reply handling.
		    	send_ing = 0;
		    	showDialog("전송 오류","서버에 연결하지 못했습니다. 잠시후 다시시도해주세요.");
		    } 
		}
		else{
			// No request is made without a usable connection; the dialog closes and send_ing is
			// reset immediately.
			loading.dismiss();
			send_ing = 0;
			showDialog("네트워크 연결 안됨","네트워크 연결이 되지 않았습니다. 확인후 다시시도해주세요.");
		}
			
	}
	
	/**
	 * Builds a titled alert whose single confirm button only dismisses it. The local builder hides
	 * the ad field inside this method.
	 */
	private void showDialog(String title,String text){
		 AlertDialog.Builder ad = new AlertDialog.Builder(this);
	     ad.setTitle(title);
	     ad.setMessage(text);
	     // 확인 버튼 설정
	     ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
	     	public void onClick(DialogInterface dialog, int which) {
	     		dialog.dismiss();
	     	}
	     });
	
	     ad.create();
	     ad.show();
	}
	
	
	/**
	 * The back key opens settings just like the back buttons. Other keys go to the superclass, and
	 * the method always returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
        	Intent intent = new Intent(getBaseContext(),setting.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getBaseContext().startActivity(intent);
			finish();
        }
        else
            super.onKeyDown(keyCode, event);
        return false;
    }
    
	
	/**
	 * Created during field initialization, so it posts to the thread that constructs the activity.
	 */
	Handler mHandler = new Handler();
	/**
	 * Runs 1.5 seconds after a successful send. It ignores any exception from dismissing the
	 * dialog, then opens settings and finishes this screen.
	 */
	Runnable r = new Runnable(){
		@Override
		public void run(){
			try{
				loading.dismiss();
			}
			catch(Exception e){}
			Intent intent2 = new Intent(getBaseContext(),setting.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getBaseContext().startActivity(intent2);
			finish();
		}
	};
	
    
    // true when a Wi-Fi, mobile or WiMAX connection is up or coming up
    private boolean isNetworkConnected(){
    	// Never set to true. Only the Wi-Fi, mobile and WiMAX branches return true, and only while
    	// the state is CONNECTED or CONNECTING.
    	boolean isAvailable = false;
    	
    	ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(connMgr != null)
        {
        	NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        	if(networkInfo != null && networkInfo.isAvailable())
        	{
        		if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        		{
        			if(networkInfo.getState() == NetworkInfo.State.CONNECTED
        			|| networkInfo.getState() == NetworkInfo.State.CONNECTING)
        			{
        				return true;
        			}
        		}
        		else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        		{
        			if(networkInfo.getState() == NetworkInfo.State.CONNECTED
        			|| networkInfo.getState() == NetworkInfo.State.CONNECTING)
        			{
        				return true;
        			}
        		}
        		else if(networkInfo.getType() == ConnectivityManager.TYPE_WIMAX)
        		{
        			if(networkInfo.getState() == NetworkInfo.State.CONNECTED
        			|| networkInfo.getState() == NetworkInfo.State.CONNECTING)
        			{
        				return true;
        			}
        		}
        	}
        }
        
        return isAvailable;
    }
	
	
	/**
	 * Only defers to the superclass.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
}
