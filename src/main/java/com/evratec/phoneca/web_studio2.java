/*
 * Shows studio list pages in a WebView through category and list buttons, alongside a grid of
 * thumbnails that is filled page by page from a delimited text endpoint. get_list fetches one
 * page, parses each row into a web_studio_vortex and appends it to the vortex list. ImageAdapter
 * reads that same list to draw the grid. When scrolling reaches the end, addItems waits two
 * seconds, fetches the next page and refreshes the adapter. mLockListView stays set during that
 * wait so repeated scroll events schedule only one fetch.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class web_studio2 extends Activity {
	private String type;
	private String url;
	private String from;
	private ImageView top_title;
	private LinearLayout linear_main;
	private LinearLayout linearbg;
	private Intent intent;
	private int displayWidth;
	private int displayHeight;

	private TextView title_text;
	private WebView mWebView;
	private ProgressBar progressbars;
	private LinearLayout linear_loading;
	
	//리스트뷰
	private GridView grView;
	private int click_position;
	private int page;
	private boolean mLockListView;
	private ImageAdapter grAdapter;
	private ArrayList<web_studio_vortex> vortex;
	private ImageDownloader imageDownloader;

	//메뉴리스트
	private ImageButton btn_memobox;
	private ImageButton btn_home;
	private ImageButton btn_back;
	private Button btn_cate01, btn_cate02, btn_cate03, btn_cate04, btn_cate05, btn_cate06, btn_cate07, btn_cate08, btn_cate09;
	private ImageButton btn_list;
	private ImageButton btn_thumbnail;
	private ImageButton btn_studio;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_studio2);
        
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		
		//회원정보 읽어오기
		SharedPreferences pref = getSharedPreferences("phoneca_member", MODE_PRIVATE);
		String user_email 	= pref.getString("email", "");
		String user_phone	= pref.getString("phone", "");
		String user_name	= pref.getString("name", "");
		// Only num is used; it is final so the click listeners can capture it for the user_num
		// query parameter.
		final String user_num	= pref.getString("num", "");
		
		btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Both home and back start main from the base context, which needs
				 // FLAG_ACTIVITY_NEW_TASK, then finish this screen.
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
				 Intent reStart_intent = new Intent(getBaseContext(), main.class);
				 reStart_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				 getBaseContext().startActivity(reStart_intent);
				 finish();
			}
		});
		
		btn_cate01 = (Button)findViewById(R.id.btn_cate01);
		btn_cate01.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first button omits cate to load every category, and buttons 2 to 6 send cate
				// 0 to 4, one lower than their own number minus one; for example, btn_cate04 sends
				// cate=2.
				cate_color(1);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_cate02 = (Button)findViewById(R.id.btn_cate02);
		btn_cate02.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_color(2);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=0&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_cate03 = (Button)findViewById(R.id.btn_cate03);
		btn_cate03.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_color(3);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=1&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_cate04 = (Button)findViewById(R.id.btn_cate04);
		btn_cate04.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_color(4);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=2&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_cate05 = (Button)findViewById(R.id.btn_cate05);
		btn_cate05.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_color(5);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=3&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_cate06 = (Button)findViewById(R.id.btn_cate06);
		btn_cate06.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				cate_color(6);
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?cate=4&user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_list = (ImageButton)findViewById(R.id.btn_list);
		btn_list.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the unfiltered list like the first category button, but leaves the button
				// highlight colors unchanged.
				String connectURL = "http://m.studio-server.example/api/phoneca/s_list.php?user_num="+user_num;
				mWebView.loadUrl(connectURL);
			}
		});
		
		btn_thumbnail = (ImageButton)findViewById(R.id.btn_thumbnail);
		btn_thumbnail.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows a notice dialog; no grid or WebView change happens here.
				showDialog("지원예정", "겔러리 형태로 보기는 지원예정입니다.");
			}
		});

		mWebView = (WebView) findViewById(R.id.webView1);

		// vortex must exist before get_list appends to it. page starts at 1, so this first fetch
		// fills page 1 before the grid and its adapter are created.
		vortex = new ArrayList<web_studio_vortex>();
	    imageDownloader = new ImageDownloader();
		page = 1; mLockListView = false;
		get_list();
		
		
		grView = (GridView) findViewById(R.id.list);
		// The adapter keeps a reference to vortex rather than a copy, so rows that get_list
		// appends later appear after notifyDataSetChanged.
		grAdapter = new ImageAdapter(vortex);
		grView.setAdapter(grAdapter);
		
		click_position = 0;
		grView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            	// Records only the tapped grid position; nothing else happens on a tap.
            	click_position = arg2;
            }
        });
		
		//스크롤 리스너 등록
		grView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) 
            {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) 
            {
                // count is the first index at which the last item is visible. For example, with 20
                // items and 8 visible, count is 12 and scrolling to firstVisibleItem 12 triggers a
                // load. The zero check keeps an empty grid from loading, and the lock blocks
                // repeats.
                int count = totalItemCount - visibleItemCount;

                if (firstVisibleItem >= count && totalItemCount != 0 && mLockListView == false)
                {
                	addItems();
                }
            }
        });

    }

	private void addItems() {
		// The lock is set at once, because onScroll keeps firing during the two-second delay and
		// would otherwise schedule several fetches of the same next page.
		mLockListView = true;
		 
		Runnable run = new Runnable(){
			public void run(){
				page += 1;
				get_list();
				grAdapter.notifyDataSetChanged();
				
				mLockListView = false;
			}
		};
		 
		// The Handler binds to the thread that runs addItems, which is the UI thread since
		// onScroll calls it. The runnable therefore runs there after 2000 ms, and the next fetch,
		// the adapter refresh and the lock release all run there too.
		Handler hd = new Handler();
		hd.postDelayed(run, 2000);
		
	}
	
	/**
	 * Fetches the current page and appends its rows to vortex without clearing it, so calling it
	 * again with the same page adds duplicates. If the request throws, ret stays empty and parsing
	 * is skipped.
	 */
	public void get_list(){
		String ret = "";
	    try {
	    	String ConnectUrl = "";
	        ConnectUrl = "http://studio-server.example/api/phoneca/d_list.php?page="+page;
	    	
			ret = utils.http2str(getBaseContext(), ConnectUrl);
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	    if(!"".equals(ret)){
		    String[] ret_row = ret.split("@@@");// @@@ 나열된 데이터 rows

		    // The last element of the split is never parsed, and String.split drops trailing empty
		    // strings. Given "r1@@@r2@@@", the array is [r1, r2] and only r1 is added.
		    for(int i=0; i < ret_row.length-1; i++ ){
		    	Log.e("list",ret_row[i]);
		    	String[] ret_item = ret_row[i].split("@!@");

		    	try {
			    	// A row with fewer than four @!@ fields throws and is skipped by the empty
			    	// catch; any fields after the fourth are ignored.
			    	vortex.add(new web_studio_vortex(ret_item[0],ret_item[1],ret_item[2],ret_item[3]));
		    	} catch (ArrayIndexOutOfBoundsException  ex ){
		    		
		    	}
		    }
	    }
	}

	/**
	 * Adapts the shared vortex list to the grid as image cells; it holds no data of its own beyond
	 * that reference.
	 */
	public class ImageAdapter extends BaseAdapter {
    	private ArrayList<web_studio_vortex> vortex;
    	
    	public ImageAdapter(ArrayList<web_studio_vortex> vortex) {
    		this.vortex = vortex;
    	}
    	
        public int getCount() {
            return vortex.size();
        }

        /**
         * Returns the row title rather than the row object; every item id is 0.
         */
        public String getItem(int position) {
            return vortex.get(position).title;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when present; that is safe to cast because this adapter only ever
         * creates ImageViews. The image URL of the row and the cell view are passed to
         * imageDownloader on every bind, including for reused cells.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            if (v == null) {
                    ImageView image = new ImageView(parent.getContext());
                    image.setPadding(5, 5, 5, 5);
                    v = image;
            }
            
            //썸네일 사진 보기 부분
            imageDownloader.download(vortex.get(position).img, (ImageView) v);

            return v;
        }
        
    	public ImageDownloader getImageDownloader() {
    		return imageDownloader;
    	}
    };
    
	/**
	 * Sets all six category buttons to white, then turns only the one numbered cate yellow; a
	 * value outside 1 to 6 leaves all white.
	 */
	public void cate_color(int cate){
		btn_cate01.setTextColor(Color.WHITE);
		btn_cate02.setTextColor(Color.WHITE);
		btn_cate03.setTextColor(Color.WHITE);
		btn_cate04.setTextColor(Color.WHITE);
		btn_cate05.setTextColor(Color.WHITE);
		btn_cate06.setTextColor(Color.WHITE);
		
		if(cate == 1 ) btn_cate01.setTextColor(Color.YELLOW);
		else if(cate == 2 ) btn_cate02.setTextColor(Color.YELLOW);
		else if(cate == 3 ) btn_cate03.setTextColor(Color.YELLOW);
		else if(cate == 4 ) btn_cate04.setTextColor(Color.YELLOW);
		else if(cate == 5 ) btn_cate05.setTextColor(Color.YELLOW);
		else if(cate == 6 ) btn_cate06.setTextColor(Color.YELLOW);
	
	}
    
	@Override
	public void onDestroy(){    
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
