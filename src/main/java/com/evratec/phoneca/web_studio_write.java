/*
 * Lets a member upload one photo, whose path arrives as the "file" intent extra, with a subject
 * and a category chosen from a spinner. onCreate shows the photo and fills a read-only name from
 * the "phoneca_member" preferences. It sends users with no stored member number to the join
 * screen. The send button checks the subject and the network, then calls send, which posts a
 * multipart request; the shared sending flag blocks a second upload until a failure clears it. On
 * success the Runnable r runs after a delay, closes the progress dialog and opens web_studio on
 * the chosen category.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class web_studio_write extends Activity{
	private AD_rotate ad;
	private ProgressDialog loading;
	private LinearLayout linear_main,linearbg;	
	private ImageButton btn_home,btn_back,btn_send,btn_list;
	private Intent intent;
	/**
	 * file is the photo path from the intent; num is the member number sent with every upload and
	 * tested for emptiness on start.
	 */
	private String file,num;
	private ImageView img_pic;
	private TextView txt_name;
	private EditText edit_name,edit_subject,txt_subject;
	private ArrayList<String> category;
	private Spinner spin;
	/**
	 * Set when an upload starts and cleared only on failure, so repeated taps cannot start a
	 * second request while one is in progress.
	 */
	private boolean sending;
	private int displayWidth,displayHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.web_studio_write);
		intent=getIntent();
		file = intent.getStringExtra("file");
		img_pic = (ImageView)findViewById(R.id.img_pic);
		edit_name = (EditText)findViewById(R.id.edit_name);
		edit_subject = (EditText)findViewById(R.id.edit_subject);
		// The list order matters: the selected index is sent as the "cate" value, so reordering
		// these entries changes what the server receives.
		category = new ArrayList<String>();
		category.add("여자");
		category.add("남자");
		category.add("커플");
		category.add("아기");
		category.add("애완동물");
		spin = (Spinner)findViewById(R.id.spin_category);
		ArrayAdapter<String> spAdap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,category);
		spAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setPrompt("사진 카테고리 선택");
		spin.setAdapter(spAdap);
		SharedPreferences sp = getSharedPreferences("phoneca_member", MODE_PRIVATE);
		String email,phone,name;
		email = sp.getString("email","");
		phone = sp.getString("phone","");
		name = sp.getString("name","");
		num = sp.getString("num","");
		
		edit_name.setText(name);
		// The name always comes from preferences and cannot be edited here.
		edit_name.setFocusable(false);
		
		// A missing "num" key also yields "" through the default, so both cases show the join
		// dialog.
		if("".equals(num)){
			showDialogJoin("입력오류","회원가입후 이용하세요.");
		}
		Display display = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE))
				.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes the photo at full resolution.
		options.inSampleSize = 1;
		
		
		final Bitmap bitmap = BitmapFactory.decodeFile(file, options);

		img_pic.setImageBitmap(bitmap);
		btn_home = (ImageButton)findViewById(R.id.btn_home);
		// Home and back act the same: each opens main as a new task and finishes this screen.
		btn_home.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), main.class);
				intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}
		});
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {			
				Intent intent = new Intent(getBaseContext(), main.class);
				intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
			}
		});
		sending = false;
		btn_send = (ImageButton)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {			
				// Appending "" turns the Editable into a String; a subject that is empty or only
				// whitespace is rejected before any network check.
				if("".equals((edit_subject.getText()+"").trim())){
					showDialog("입력오류","제목을 입력해주세요");
				}else if(isNetworkConnected()){
					// Ignores taps while an earlier upload has not yet failed or finished.
					if(!sending){
						sending = true;
						// The category is the zero-based spinner position, so "커플" at position 2
						// is sent as "2".
						send(file,edit_subject.getText()+"",spin.getSelectedItemPosition()+"",num);
					}
				}else{
					showDialog("네트워크 오류","네트워크 상태가 불안정합니다. wifi , 3G 또는 4G 연결후 다시 시도해주세요.");
				}
			}
		});
		ad = new AD_rotate(this);
	}
	/**
	 * Shows a progress dialog, posts the photo and three text fields to the server, and on success
	 * schedules r; any failure dismisses the dialog, clears sending and shows an error.
	 */
	public void send(String path,String subject,String cate,String num){
		loading = ProgressDialog.show(this,"스튜디오 등록 ","등록 중입니다. 잠시 기다려주세요",true);
        File file = new File(path);
        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = "http://mobile.upload-host.example/api/phoneca/s_write.php";
            HttpPost post = new HttpPost(postURL);

            post.setHeader("Connection", "Keep-Alive");
            post.setHeader("Accept-Charset", "UTF-8");
            post.setHeader("ENCTYPE", "multipart/form-data");

            FileBody bin = new FileBody(file);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("files", bin);
            // Each text part is URL-encoded in UTF-8 before sending, so a subject "my photo"
            // arrives as "my+photo" and the server must decode it.
            reqEntity.addPart("subject",new StringBody(URLEncoder.encode(subject,"UTF-8")));
            reqEntity.addPart("cate",new StringBody(URLEncoder.encode(cate,"UTF-8")));
            reqEntity.addPart("num",new StringBody(URLEncoder.encode(num,"UTF-8")));

            post.setEntity(reqEntity);
            HttpResponse response = client.execute(post);
            // Any status other than 200 is thrown as an IOException so it takes the same failure
            // path as a connection error.
            if(response.getStatusLine().getStatusCode() != 200) throw new IOException(response.getStatusLine().toString());  //오류 응답은 실패다.
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
              // The body is only logged; success is decided by the status code alone.
              Log.i("RESPONSE",EntityUtils.toString(resEntity));
            }
			// sending is not reset on success because r finishes this activity after 1.5 seconds.
			mHandler.postDelayed(r,1500);
        } catch (Exception e) {
            e.printStackTrace();
            loading.dismiss();
            sending = false;
            showDialog("전송 오류","서버에 연결하지 못했습니다. 잠시후 다시시도해주세요.");
        }
	}

	Handler mHandler = new Handler();
	/**
	 * Adds one to the spinner position for web_studio, so the position 2 sent as "2" opens
	 * category "3".
	 */
	Runnable r = new Runnable() {
		public void run() {
			loading.dismiss();
			Intent intent = new Intent(getBaseContext(), web_studio.class);
			intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("cate", (spin.getSelectedItemPosition()+1)+"");
			intent.putExtra("from", "studio_write");
			getBaseContext().startActivity(intent);
			finish();
		}
	};
	private void showDialog(String title,String text){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(title);
		ad.setIcon(R.drawable.icon);
		ad.setMessage(text);
		ad.setPositiveButton("확인",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		ad.create();
		ad.show();
	}
	private void showDialogJoin(String title,String text){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(title);
		ad.setIcon(R.drawable.icon);
		ad.setMessage(text);
		// Confirming sends the user to member_join and closes this screen, so a user with no
		// member number cannot stay on the upload form.
		ad.setPositiveButton("확인",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getBaseContext(), member_join.class);
				intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});
		ad.create();
		ad.show();
	}
	/**
	 * Returns true only when the active network is Wi-Fi, mobile or WiMAX and is connected or
	 * connecting; a missing service, no active network, an unavailable network or any other type
	 * gives false.
	 */
	private boolean isNetworkConnected() {
        boolean result = true;
        ConnectivityManager conn_man = (ConnectivityManager)getSystemService( Context.CONNECTIVITY_SERVICE );

        if( conn_man != null )
        {
            NetworkInfo activeNetwork = conn_man.getActiveNetworkInfo();
            if( activeNetwork == null || ( activeNetwork.isAvailable() == false ) )
            {
                result = false;
            }
            else
            {
                if( activeNetwork.getType() == ConnectivityManager.TYPE_WIFI )
                {
                	result = ( activeNetwork.getState() == NetworkInfo.State.CONNECTED || activeNetwork.getState() == NetworkInfo.State.CONNECTING );
                }
                else if( activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE )
                {
                    result = ( activeNetwork.getState() == NetworkInfo.State.CONNECTED || activeNetwork.getState() == NetworkInfo.State.CONNECTING );
                }
                else if( activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX )
                {
                	result = ( activeNetwork.getState() == NetworkInfo.State.CONNECTED || activeNetwork.getState() == NetworkInfo.State.CONNECTING );
                }
                else
                {
                	result = false;
                }
            }
        }
        else
        {
            result = false;
        }
        return result;
	}
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
	
}
