/*
 * Runs the photo editing screen: it decodes the picture named by the camera_file extra into
 * bgbitmap, shows it in a kidsView, and lets the user apply a color effect, lay a frame over it,
 * place, size and rotate a sticker, draw on it, then save or share the result. Five bottom panels
 * are switched by their tab buttons, and setMenuImg resets the tab art and hides the floating
 * preview each time. fix_type, fix_position and stick_bak carry a pending frame or sticker from
 * the handler that picks it, through the touch and seek-bar handlers, to the button that fixes it.
 * Every save path writes the kidsView's mBack bitmap to external storage.
 */
package com.evratec.phoneca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements both dialog callbacks so that colorPicker reports through colorChanged and
 * weightDialog through weightChanged; the activity passes itself as the listener when it opens
 * them in colorPicer and borderPicer.
 */
public class photo extends Activity implements colorPicker.OnColorChangedListener,weightDialog.OnWeightChangedListener
{

	/**
	 * View that every edit is sent to; its mBack bitmap is what saveGallery, saveTempFile and
	 * saveView write out.
	 */
	private kidsView myview;
	private Intent intent;
	private String file;
	/**
	 * Path of the picture to edit, decoded once in onCreate into bgbitmap.
	 */
	private String camera_file;
	private int displayWidth;
	private int displayHeight;

   private ImageButton btn_effect;
   private ImageButton btn_mframe;
   private ImageButton btn_sticker;
   private ImageButton btn_coloring;
   private ImageButton btn_save;
   
   private ImageButton btn_return;
   
   private ImageButton btn_back;
   private ImageButton btn_home;

   private ImageButton tools_1,tools_2,tools_3,tools_4,tools_5;
   private ImageButton btn_effect_normal;
   private ImageButton btn_effect_mono;
   private ImageButton btn_effect_sepia;
   private ImageButton btn_effect_sketch;
   private ImageButton btn_effect_bright;
   private ImageButton btn_effect_poster;
   private ImageButton btn_effect_reversal;
   private ImageButton btn_effect_aqua;
   /**
    * Eight frame buttons, filled in the order of the ids in btn_frame_arr, so index i here matches
    * ia.frame[i].
    */
   private ImageButton[] btn_frame;
   private ImageButton btn_fix_frame;
   
   
   
   /**
    * Full-size picture as first decoded; ImageFilter always starts from it, so a second effect
    * replaces the first rather than stacking on it.
    */
   private Bitmap bgbitmap;
   
   private LinearLayout linear_st; 
   private ImageButton btn_close1;
   private ImageButton btn_close2;
   private ImageButton btn_close3;
   private ImageButton btn_close4;
   private ImageButton btn_close5;
   private LinearLayout linear_main; 
   
   /**
    * Supplies color_table and op_table, indexed by now_color and opacity.
    */
   private picture pic;
   
   private ImageButton btn_go_share,btn_go_album,btn_go_studio,btn_go_cancel;
   
   /**
    * Sticker category shown in the grid, cate01 to cate08; the grid click, angle and adapter code
    * each map it to the numbers 1 to 8 for itemArray.
    */
   private String cate;
   private Button btn_cate01,btn_cate02,btn_cate03,btn_cate04,btn_cate05,btn_cate06,btn_cate07,btn_cate08;
   private itemArray ia;
   private GridView grView;
   private LinearLayout linear_effect,linear_frame,linear_sticker,linear_coloring,linear_save;
   
   private ImageButton btn_close_fix;
   private ViewFlipper mFlipper;
   private ViewFlipper mFlipper1;
   private ViewFlipper mFlipper2;
   private ViewFlipper mFlipper3;
   private ViewFlipper mFlipper4;
   private ViewFlipper mFlipper5;
   
   /**
    * Holds frame, sticker or an empty string; it decides which fix button acts and whether
    * onTouchEvent drags the preview.
    */
   protected String fix_type;
   /**
    * Index of the chosen frame or sticker within its list; frames and stickers share it, so
    * fix_type says which list it refers to.
    */
   private int fix_position;
   private AD_rotate ad;   
   

   private LinearLayout linear_fix;
   private LinearLayout linear_size;
   private SeekBar seek_size; 
   private SeekBar seek_angle; 
   private ImageView fix_item;
   private ImageButton btn_fix;
   /**
    * Sticker bitmap as last decoded or rotated; btn_fix hands this exact bitmap to the view, so it
    * must match what the preview shows.
    */
   protected Bitmap stick_bak;
   protected int btn_i;
	
   /**
    * Index into pic.op_table; starts at 7 and is replaced by weightChanged.
    */
   private int opacity;
   /**
    * Index into pic.color_table; starts at 3 and is replaced by colorChanged.
    */
   private int now_color;
    
    /**
     * Wires every control once. Listener bodies only run after onCreate returns, which is why the
     * frame and sticker handlers can use fix_item and seek_angle even though those fields are
     * looked up further down this method.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.photo);
		
		WindowManager mWM = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// Screen size in pixels; it is passed with the bitmap size to setBackImage here and again
		// after every filter in ImageFilter.
		displayWidth = mWM.getDefaultDisplay().getWidth();
		displayHeight = mWM.getDefaultDisplay().getHeight();
		   
// 인텐트 정보
	    intent = this.getIntent();  
	    file          = intent.getStringExtra("file");  
	    camera_file   = intent.getStringExtra("camera_file");
	    
// 인스턴스 생성	    
	    myview  = (kidsView) findViewById(R.id.kidsView01);
	    // itemArray supplies the drawable resource ids for frames and sticker categories.
	    ia = new itemArray();
	    btn_frame = new ImageButton[8];
	    // The view starts frozen; only setMenuImg(4) and setTool set the freeze off, and most
	    // other panel changes set it on again.
	    myview.setFreese(true);
	    
	    mFlipper1 = (ViewFlipper) findViewById(R.id.flipper1);
	    mFlipper2 = (ViewFlipper) findViewById(R.id.flipper2);
	    mFlipper3 = (ViewFlipper) findViewById(R.id.flipper3);
	    mFlipper4 = (ViewFlipper) findViewById(R.id.flipper4);
	    mFlipper5 = (ViewFlipper) findViewById(R.id.flipper5);
	
// 이미지 넣기
	    String FolderName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.phoneca/";

	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    // A sample size of 1 decodes at full resolution, with no down-sampling.
	    opt.inSampleSize = 1;
	    bgbitmap = BitmapFactory.decodeFile(camera_file, opt);
		myview.setBackImage(bgbitmap, bgbitmap.getWidth(), bgbitmap.getHeight(), displayWidth, displayHeight);

		pic = new picture();		
		opacity = 7;
		now_color = 3;
		
		
		
// 윗메뉴
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		// The back button does not leave at once; SaveExit asks first and leaves only after a
		// successful gallery save.
		btn_back.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				SaveExit();
			}
			});

		btn_home = (ImageButton)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				// ------------------ 메인으로 보내기 
				Intent intent = new Intent(getBaseContext(), main.class);				
				// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the base context
				// instead of this Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				getBaseContext().startActivity(intent);
				finish();
			}
			});
		
// 하단 메인 메뉴
		linear_effect= (LinearLayout) findViewById(R.id.linear_effect);
		linear_frame= (LinearLayout) findViewById(R.id.linear_frame);
		linear_sticker= (LinearLayout) findViewById(R.id.linear_sticker);
		linear_coloring= (LinearLayout) findViewById(R.id.linear_coloring);
		linear_save= (LinearLayout) findViewById(R.id.linear_save);
		
		btn_effect= (ImageButton) findViewById(R.id.btn_effect);
		// Each tab button shows its own panel, hides the other four, lights its tab through
		// setMenuImg and slides its flipper in with the push_up_in animation.
		btn_effect.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.VISIBLE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(1);
				mFlipper1.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_in));
			} 
			});
		
		btn_effect_normal= (ImageButton) findViewById(R.id.btn_effect_normal);
		// The effect buttons pass these codes to ImageFilter: normal 1, mono 2, sketch 3, sepia 4,
		// bright 5, poster 6, reversal 7, aqua 8; sepia and sketch sit in the layout in a
		// different order from their codes.
		btn_effect_normal.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ImageFilter(1);
			} 
			});

		btn_effect_mono= (ImageButton) findViewById(R.id.btn_effect_mono);
		btn_effect_mono.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ImageFilter(2);
			} 
			});


		btn_effect_sepia= (ImageButton) findViewById(R.id.btn_effect_sepia);
		btn_effect_sepia.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ImageFilter(4);
			} 
			});

		btn_effect_sketch= (ImageButton) findViewById(R.id.btn_effect_sketch);
		btn_effect_sketch.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ImageFilter(3);
			} 
			});

		btn_effect_bright= (ImageButton) findViewById(R.id.btn_effect_bright);
		btn_effect_bright.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ImageFilter(5);
			} 
			});

		btn_effect_poster= (ImageButton) findViewById(R.id.btn_effect_poster);
		btn_effect_poster.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ImageFilter(6);
			} 
			});

		btn_effect_reversal= (ImageButton) findViewById(R.id.btn_effect_reversal);
		btn_effect_reversal.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ImageFilter(7);
			} 
			});
		
		btn_effect_aqua= (ImageButton) findViewById(R.id.btn_effect_aqua);
		btn_effect_aqua.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				ImageFilter(8);
			} 
			});
		
		btn_mframe= (ImageButton) findViewById(R.id.btn_mframe);
		btn_mframe.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.VISIBLE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(2);
				mFlipper2.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_in));
				
			} 
			});
		
		// Frame button ids in display order; the loop index also indexes ia.frame, so both lists
		// must keep the same order and at least eight entries.
		int[] btn_frame_arr = {R.id.btn_frame1,R.id.btn_frame2,R.id.btn_frame3,R.id.btn_frame4
									,R.id.btn_frame5,R.id.btn_frame6,R.id.btn_frame7,R.id.btn_frame8};
		for(int i=0; i<btn_frame_arr.length; i++) {
			
			btn_frame[i] = (ImageButton) findViewById(btn_frame_arr[i]);	
			// A final copy of i gives each listener its own index; it shadows the btn_i field of
			// the same name.
			final int btn_i = i;
			btn_frame[i].setOnClickListener(new Button.OnClickListener(){
				
				public void onClick(View v)
				{
					// Picking a frame only previews it: fix_item is sized to the whole view at the
					// top-left corner, and the size bar is hidden because a frame is never
					// resized.
					fix_type = "frame";
					fix_position = btn_i;
					
					fix_item.setVisibility(View.VISIBLE);
					linear_size.setVisibility(View.GONE);
					RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(myview.getWidth(), myview.getHeight());
		
					Params.topMargin = 0;
					Params.leftMargin = 0;
					fix_item.setLayoutParams(Params); 
					fix_item.setBackgroundResource(ia.frame[btn_i]);
					
				} 
				});
			
		}
		
		btn_fix_frame= (ImageButton) findViewById(R.id.btn_fix_frame);
		btn_fix_frame.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				// Acts only when the last pick was a frame; the frame is decoded fresh from its
				// resource at fix_position, handed to the view, and then every panel closes.
				if("frame".equals(fix_type))  {
			        Bitmap bak = BitmapFactory.decodeResource( getResources() , ia.frame[fix_position]);
			        myview.setFrameImage(bak);
			        
					linear_effect.setVisibility(View.GONE);
					linear_frame.setVisibility(View.GONE);
					linear_sticker.setVisibility(View.GONE);
					linear_coloring.setVisibility(View.GONE);
					linear_save.setVisibility(View.GONE);
					setMenuImg(0);
				} 
			} 
			});
		
		
		btn_sticker= (ImageButton) findViewById(R.id.btn_sticker);
		btn_sticker.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.VISIBLE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(3);
				mFlipper3.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_in));
				
			} 
			});

		linear_fix= (LinearLayout) findViewById(R.id.linear_fix);
		fix_item= (ImageView) findViewById(R.id.fix_item);
		
		linear_size= (LinearLayout) findViewById(R.id.linear_size);
		seek_size = (SeekBar) findViewById(R.id.seek_size);
		// Resizes the sticker preview live while the size bar moves.
		seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
            public void onStopTrackingTouch(SeekBar arg0) {
            }                                                                

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {								

				int t_w = myview.getWidth();
				int t_h = myview.getHeight();

				// progress is used as both width and height, so the preview stays square.
				int w = progress;
				int h = progress; 

				int w2 = fix_item.getLeft() + w;
				// If more than half of the preview would pass the right edge, the left margin is
				// pulled back until exactly half sticks out; otherwise the current left is kept.
				// For a view 480 wide, left 400 and progress 200: 480 - 600 + 100 = -20, so left
				// becomes 480 - 200 + 100 = 380 and the right edge ends at 580, 100 past the view.
				if(t_w - w2 + w/2< 0){
					w = t_w - w + w/2;
				}else{
					w = fix_item.getLeft();
				}

				int h2 = fix_item.getTop()  + h;
				// The top margin is limited the same way against the view's height.
				if(t_h - h2 + h/2< 0){
					h = t_h - h + h/2;
				}else{
					h = fix_item.getTop();
				}

				RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(progress, progress);

				Params.topMargin = h;
				Params.leftMargin = w;
				fix_item.setLayoutParams(Params); 
			}

			public void onStartTrackingTouch(SeekBar arg0) {
			}
        });
		
		
		cate = "cate01";
		grView = (GridView) findViewById(R.id.gridview);
	    // The grid opens on the first category; the category buttons swap in new adapters later.
	    grView.setAdapter(new GridViewAdapter(this, cate));
	    
	    grView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	

			// Picking a sticker closes the sticker panel, sets fix_type so dragging and btn_fix
			// act on it, and shows the preview with the size bar and fix bar.
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
   				linear_sticker.setVisibility(View.GONE);
				fix_type = "sticker";
				fix_position = position;
				
				linear_fix.setVisibility(View.VISIBLE);
				fix_item.setVisibility(View.VISIBLE);
				linear_size.setVisibility(View.VISIBLE);
				// The same eight-way mapping from cate to a category number appears here, in the
				// angle handler and in the adapter; a new category must be added to all three.
				if(cate.equals("cate01")) {
					fix_item.setBackgroundResource(ia.cate_position(1, position));	
				}else if(cate.equals("cate02")) {
					fix_item.setBackgroundResource(ia.cate_position(2, position));	
				}else if(cate.equals("cate03")) {
					fix_item.setBackgroundResource(ia.cate_position(3, position));	
				}else if(cate.equals("cate04")) {
					fix_item.setBackgroundResource(ia.cate_position(4, position));	
				}else if(cate.equals("cate05")) {
					fix_item.setBackgroundResource(ia.cate_position(5, position));	
				}else if(cate.equals("cate06")) {
					fix_item.setBackgroundResource(ia.cate_position(6, position));	
				}else if(cate.equals("cate07")) {
					fix_item.setBackgroundResource(ia.cate_position(7, position));	
				}else if(cate.equals("cate08")) {
					fix_item.setBackgroundResource(ia.cate_position(8, position));	
				}
				// A new sticker preview starts at 120 by 120 pixels, 100 pixels from the top and
				// left.
				RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(120, 120);
				Params.topMargin = 100;
				Params.leftMargin = 100;
				fix_item.setLayoutParams(Params); 

				if(cate.equals("cate01")) {
				    // stick_bak gets the upright bitmap so that btn_fix has something to commit
				    // even if the angle bar never moves.
				    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(1, position));
				}else if(cate.equals("cate02")) {
                    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(2, position));
				}else if(cate.equals("cate03")) {
                    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(3, position));
				}else if(cate.equals("cate04")) {
                    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(4, position));
				}else if(cate.equals("cate05")) {
                    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(5, position));
				}else if(cate.equals("cate06")) {
					stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(6, position));
				}else if(cate.equals("cate07")) {
					stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(7, position));
				}else if(cate.equals("cate08")) {
					stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(8, position));	
				}
				
				// setProgress calls the bars' listeners when the value changes: the size bar then
				// resizes the preview to 100 square, and the angle bar at 180 redraws it with no
				// rotation.
				seek_size.setProgress(100);  
				seek_angle.setProgress(180); 
				
			}});
        
        
		btn_cate01= (Button) findViewById(R.id.btn_cate01);
		// Each category button highlights its label, records the category and sets a new adapter,
		// so the grid reloads with that category's thumbnails.
		btn_cate01.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				cate_color(1);
				cate = "cate01";
				grView.setAdapter(new GridViewAdapter(getBaseContext(), cate));
			} 
			});
		
		btn_cate02= (Button) findViewById(R.id.btn_cate02);
		btn_cate02.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				cate_color(2);
				cate = "cate02";
				grView.setAdapter(new GridViewAdapter(getBaseContext(), cate));
			} 
			});
		
		btn_cate03= (Button) findViewById(R.id.btn_cate03);
		btn_cate03.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				cate_color(3);
				cate = "cate03";
				grView.setAdapter(new GridViewAdapter(getBaseContext(), cate));
			} 
			});
		
		btn_cate04= (Button) findViewById(R.id.btn_cate04);
		btn_cate04.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				cate_color(4);
				cate = "cate04";
				grView.setAdapter(new GridViewAdapter(getBaseContext(), cate));
			} 
			});

		btn_cate05= (Button) findViewById(R.id.btn_cate05);
		btn_cate05.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				cate_color(5);
				cate = "cate05";
				grView.setAdapter(new GridViewAdapter(getBaseContext(), cate));
			} 
			});
		
		btn_cate06= (Button) findViewById(R.id.btn_cate06);
		btn_cate06.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				cate_color(6);
				cate = "cate06";
				grView.setAdapter(new GridViewAdapter(getBaseContext(), cate));
			} 
			});
		
		btn_cate07= (Button) findViewById(R.id.btn_cate07);
		btn_cate07.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				cate_color(7);
				cate = "cate07";
				grView.setAdapter(new GridViewAdapter(getBaseContext(), cate));
			} 
			});
		
		btn_cate08= (Button) findViewById(R.id.btn_cate08);
		btn_cate08.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				cate_color(8);
				cate = "cate08";
				grView.setAdapter(new GridViewAdapter(getBaseContext(), cate));
			} 
			});

		
		seek_angle =          (SeekBar) findViewById(R.id.seek_angle);
		seek_angle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    	
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Rotates the sticker preview as the angle bar moves.
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
		    	int angle = seekBar.getProgress();
		    	// A progress of 180 gives 0 degrees, 90 gives 90 and 0 gives 180.
		    	angle = 180 - angle;
		    	// The sticker is decoded again from its resource on every change, so each rotation
		    	// starts from the upright image and angles never add up.
		    	if(cate.equals("cate01")) {
					stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(1, fix_position));
				}else if(cate.equals("cate02")) {
                    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(2, fix_position));
				}else if(cate.equals("cate03")) {
                    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(3, fix_position));
				}else if(cate.equals("cate04")) {
                    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(4, fix_position));
				}else if(cate.equals("cate05")) {
                    stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(5, fix_position));
				}else if(cate.equals("cate06")) {
					stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(6, fix_position));
				}else if(cate.equals("cate07")) {
					stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(7, fix_position));
				}else if(cate.equals("cate08")) {
					stick_bak = BitmapFactory.decodeResource( getResources() , ia.cate_position(8, fix_position));
				}
				
		    	// Both target sides are the bitmap's width, so the result is square at the
		    	// original width; a 200 by 100 sticker at 0 degrees comes out 200 by 200.
		    	stick_bak = getImageProcess(stick_bak, angle , stick_bak.getWidth(), stick_bak.getWidth());
		    	
				BitmapDrawable bak_dra = new BitmapDrawable(stick_bak);
				// The rotated bitmap becomes the preview's background, so the user sees the
				// rotation before fixing it.
				fix_item.setBackgroundDrawable(bak_dra);
	
			}
        });
		
		
		
		btn_fix= (ImageButton) findViewById(R.id.btn_fix);
		btn_fix.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				// Commits the sticker at the preview's current position and size, then clears
				// fix_type so further touches no longer drag anything.
				if("sticker".equals(fix_type))  {
					myview.setStickerImage(stick_bak, fix_item.getLeft(), fix_item.getTop(), fix_item.getWidth(), fix_item.getHeight());
					setMenuImg(0);
			        fix_type = "";
				} 
			} 
			});
		
		btn_coloring= (ImageButton) findViewById(R.id.btn_coloring);
		btn_coloring.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.VISIBLE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(4);
				
				// Opening the coloring tab selects the pen tool and applies the current color and
				// opacity to the view.
				tools_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.tool1_on));
				  myview.mode = "draw";
				  myview.pen_type("");
				  changeColorWithOpacity(opacity, now_color);
				
				  // OR with 0xFF000000 forces full alpha, so the swatch is opaque whatever opacity
				  // is chosen.
				  tools_2.setBackgroundColor (pic.color_table[now_color].intValue()|0xFF000000);
				  
				  
				  mFlipper4.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_in));
								
			} 
			});
		
		tools_1= (ImageButton) findViewById(R.id.tools_1);
		tools_1.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				setTool(1);
			} 
			});

		tools_2= (ImageButton) findViewById(R.id.tools_2);
		tools_2.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				setTool(2);
			} 
			});


		tools_3= (ImageButton) findViewById(R.id.tools_3);
		tools_3.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				setTool(3);
			} 
			});

		tools_4= (ImageButton) findViewById(R.id.tools_4);
		tools_4.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				setTool(4);
			} 
			});

		tools_5= (ImageButton) findViewById(R.id.tools_5);
		tools_5.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				setTool(5);
			} 
			});
		
		btn_save= (ImageButton) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.VISIBLE);
				setMenuImg(5);
				
				mFlipper5.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_in));
			} 
			});
		
		
		// 공유하기
		btn_go_share = (ImageButton)findViewById(R.id.btn_go_share); 
		btn_go_share.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
				
				// Sharing writes the current picture to a temporary PNG first; the chooser then
				// lists apps that accept the file as a stream.
				String file = saveTempFile(myview);
				// An empty string means there was no bitmap or the write failed, so nothing is
				// shared.
				if("".equals(file)) return;
 
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				File attachedFile = new File(file);
				Uri uri = Uri.fromFile(attachedFile);
				sharingIntent.setType("image/jpg");
				sharingIntent.putExtra(Intent.EXTRA_STREAM,uri);
				startActivity(Intent.createChooser(sharingIntent, "\uACF5\uC720\uD560 \uD504\uB85C\uADF8\uB7A8\uC744 \uC120\uD0DD\uD558\uC138\uC694."));
				
			} 
			});
		
		
		// 갤러리로
		btn_go_album = (ImageButton)findViewById(R.id.btn_go_album); 
		btn_go_album.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				// If the gallery save fails the screen stays as it is; saveGallery has already
				// shown the failure toast.
				if(!saveGallery(myview, "")) return;
				
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
				
				Intent intent = new Intent(getBaseContext(), main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.putExtra("from",  "studio_write"); 
				getBaseContext().startActivity(intent);
				finish();
	
			} 
			});

		
		// 스튜디오로
		btn_go_studio = (ImageButton)findViewById(R.id.btn_go_studio); 
		btn_go_studio.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				// The temporary PNG's path goes to web_studio_write in the file extra, and this
				// screen closes only when the write succeeded.
				String file = saveTempFile(myview);
				if("".equals(file)) return;

				Intent intent = new Intent(getBaseContext(), web_studio_write.class); 
				intent.putExtra("file",  file); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				getBaseContext().startActivity(intent);
				finish();
				
			} 
			});
		
		// 그만두기
		btn_go_cancel = (ImageButton)findViewById(R.id.btn_go_cancel); 
		btn_go_cancel.setOnClickListener(new Button.OnClickListener(){
			// Cancel only closes the panels; nothing is saved.
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
				
			} 
			});
		
		btn_return= (ImageButton) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				// Hides the panels and shows a notice dialog; it does not call setMenuImg, so the
				// tab art and any preview stay as they were.
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);

				showDialog("준비중", "아직 개발되지 않은 기능입니다. 차기버전을 기대해주세요.");
				
			} 
			});
				

		
		btn_close1= (ImageButton) findViewById(R.id.btn_close1);
		btn_close1.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
				
			} 
			});
		
		
		btn_close2= (ImageButton) findViewById(R.id.btn_close2);
		btn_close2.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
			} 
			});
	
		
		btn_close3= (ImageButton) findViewById(R.id.btn_close3);
		btn_close3.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
				
				myview.setFreese(true);
			} 
			});
		
		btn_close4= (ImageButton) findViewById(R.id.btn_close4);
		btn_close4.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
			} 
			});
		
		
		btn_close5= (ImageButton) findViewById(R.id.btn_close5);
		btn_close5.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
			} 
			});
		
		
		btn_close_fix= (ImageButton) findViewById(R.id.btn_close_fix);
		btn_close_fix.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				linear_effect.setVisibility(View.GONE);
				linear_frame.setVisibility(View.GONE);
				linear_sticker.setVisibility(View.GONE);
				linear_coloring.setVisibility(View.GONE);
				linear_save.setVisibility(View.GONE);
				setMenuImg(0);
				
				// Clearing fix_type stops onTouchEvent from dragging the preview and makes btn_fix
				// and btn_fix_frame ignore later presses.
				fix_type = "";
			} 
			});
        
// ------------------------------------------------------------------------- 광고
		ad = new AD_rotate(this);
	}
	
	/**
	 * Touches that reach the activity drag the sticker preview while fix_type is sticker: the
	 * preview is centred on the finger, shifted up by 120 pixels and kept inside the view's right
	 * and bottom edges. The fix bar hides during the drag and comes back on release. Down, move
	 * and up report true; any other action returns false.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		boolean result = true;
		int actionId = me.getAction();
		
		switch(actionId){
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			if("sticker".equals(fix_type))  {
				linear_fix.setVisibility(View.GONE);
				int t_w = myview.getWidth();
				int t_h = myview.getHeight();
				
				int w = fix_item.getWidth();
				int h = fix_item.getHeight();
				
				int w2 = (int) me.getX() + w;
				// When the centre would pass the right edge by more than half a width, it is held
				// at the view width minus half the preview width. For a 480 view, a 120 preview
				// and x 470: 480 - 590 + 60 = -50, so the centre becomes 420 and the left margin
				// 360, putting the right edge at 480; at x 200 the centre stays 200 and the left
				// margin is 140.
				if(t_w - w2 + w/2< 0){
					w = t_w - w + w/2;
				}else{
					w = (int) me.getX();
				}
				
				int h2 = (int) me.getY() + h;
				// The vertical test carries the same 120 offset, so when held the top margin works
				// out to the view height minus the preview height and the bottom edge meets the
				// view's bottom.
				if(t_h - h2 + h/2+ 120 < 0){
					h = t_h - h + h/2+ 120;
				}else{
					h = (int) me.getY();
				}
				
				RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(fix_item.getWidth(), fix_item.getHeight());
				// Margins are the centre minus half the size; only the right and bottom sides are
				// limited.
				Params.leftMargin = w - fix_item.getWidth()/2 ;
				Params.topMargin = h -fix_item.getHeight()/2 - 120 ;
				fix_item.setLayoutParams(Params); 
				
			}
		  
			break;

		case MotionEvent.ACTION_UP:
			if("sticker".equals(fix_type))  {
				linear_fix.setVisibility(View.VISIBLE);
			}
		
			break;

		default:
			result = false;
			break;
		}

		return result;
	}
    
	/**
	 * gbn 1 to 5 lights that tab and resets the rest to their normal art; 0 or any other value
	 * resets all five. The view is frozen first and set free again only for 4, the coloring tab,
	 * and the floating preview and fix bar are always hidden.
	 */
	public void setMenuImg(int gbn)  {
		myview.setFreese(true);
		if(gbn==1) { btn_effect.setBackgroundResource(R.drawable.effect_on); }else{ btn_effect.setBackgroundResource(R.xml.effect);}
		if(gbn==2) { btn_mframe.setBackgroundResource(R.drawable.frame_on); }else{ btn_mframe.setBackgroundResource(R.xml.frame);}
		if(gbn==3) { btn_sticker.setBackgroundResource(R.drawable.sticker_on); }else{ btn_sticker.setBackgroundResource(R.xml.sticker);}
		if(gbn==4) { myview.setFreese(false);btn_coloring.setBackgroundResource(R.drawable.coloring_on); }else{ btn_coloring.setBackgroundResource(R.xml.coloring);}
		if(gbn==5) { btn_save.setBackgroundResource(R.drawable.save_on); }else{ btn_save.setBackgroundResource(R.xml.save);}
		
		btn_return.setBackgroundResource(R.xml.cancel);
		fix_item.setVisibility(View.GONE);
		linear_fix.setVisibility(View.GONE);
		
	}
	
	/**
	 * Rebuilds the shown picture from bgbitmap with one effect: 1 plain copy, 2 gray, 3 gray then
	 * edges then inverted, 4 gray then sepia tint, 5 brightened, 6 more contrast, 7 inverted, 8
	 * gray then aqua tint. The result is passed with the original size and the screen size to
	 * setBackImage, redrawn and invalidated, and the view is left frozen.
	 */
	public void ImageFilter(int gubun) {
 
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		Bitmap bitmap = bgbitmap;
		Bitmap newBitmap = null;
		if(gubun == 1) {
			newBitmap = makecolorBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
		}else if(gubun == 2) {
			newBitmap = makeGrayBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
		}else if(gubun == 3) {
			newBitmap = makeGrayBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
			// makeEdgeBitmap writes into its argument, which here is the fresh gray copy, so
			// bgbitmap itself is never changed.
			newBitmap = makeEdgeBitmap(newBitmap, newBitmap.getWidth(), newBitmap.getHeight());
			newBitmap = makeReverseBitmap(newBitmap, newBitmap.getWidth(), newBitmap.getHeight());
		}else if(gubun == 4) {
			newBitmap = makeGrayBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
			newBitmap = makeSepiaBitmap(newBitmap, newBitmap.getWidth(), newBitmap.getHeight());
		}else if(gubun == 5) {
			newBitmap = makeBrightBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
		}else if(gubun == 6) {
			newBitmap = makeContrastBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
		}else if(gubun == 7) {
			newBitmap = makeReverseBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
		}else if(gubun == 8) {
			newBitmap = makeGrayBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
			newBitmap = makeAquaBitmap(newBitmap, newBitmap.getWidth(), newBitmap.getHeight());
		}
		myview.setBackImage(newBitmap, bgbitmap.getWidth(), bgbitmap.getHeight(), displayWidth, displayHeight); 
		myview.realRedraw();
		myview.invalidate();
		myview.setFreese(true);
		
	}
   
    
    /**
     * Draws src with no filter into a new ARGB_8888 bitmap of the given size, giving an editable
     * copy; anything of src outside width and height is cut off.
     */
    public Bitmap makecolorBitmap(Bitmap src, int width, int height) 
	{
		Bitmap grayscaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(grayscaleBitmap);
        Paint p = null;
        c.drawBitmap(src, 0, 0, p);
        return grayscaleBitmap;
	}
	
    /**
     * A ColorMatrix with saturation 0 maps each pixel to a gray of matching brightness, drawn into
     * a new bitmap so src is left as is.
     */
    public Bitmap makeGrayBitmap(Bitmap src, int width, int height) 
	{
		Bitmap grayscaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(grayscaleBitmap);
        
        Paint p = new Paint();      
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        p.setColorFilter(f);

        c.drawBitmap(src, 0, 0, p);
        return grayscaleBitmap;
	}
	
    /**
     * Raises contrast around mid-gray: contrast 0.5 gives scale 1.5 and translate (-0.75 + 0.5) *
     * 255 = -63.75, so each channel c becomes 1.5c - 63.75. For example 100 becomes 86.25, 200
     * becomes 236.25, and 40 gives -3.75, which is clamped to 0; alpha is kept.
     */
    public Bitmap makeContrastBitmap(Bitmap src, int width, int height) 
	{
		Bitmap contrastBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(contrastBitmap);

        
        Paint p = new Paint();      
        ColorMatrix cm = new ColorMatrix();
        
        float contrast = 0.5f;
        float scale = contrast + 1.f;
        float translate = (-.5f * scale + .5f) * 255.f;
        float[] array = new float[]{
                scale, 0, 0, 0, translate, 
                0, scale, 0, 0, translate, 
                0, 0, scale, 0, translate, 
                0, 0, 0, 1, 0};
	        cm.set(array);


        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        p.setColorFilter(f);

        c.drawBitmap(src, 0, 0, p);
        return contrastBitmap;
	}
	
    /**
     * Blends white at alpha 120 over every pixel with SRC_OVER, so each channel c becomes about
     * 120 + c * 135 / 255: black turns to 120, 100 turns to about 173, and 255 stays 255.
     */
    public Bitmap makeBrightBitmap(Bitmap src, int width, int height) 
	{
		int level = 120;
		Bitmap brightBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(brightBitmap);

        Paint p = new Paint();      

        p.setColorFilter(new PorterDuffColorFilter(Color.argb(level, 255, 255, 255), android.graphics.PorterDuff.Mode.SRC_OVER));
        c.drawBitmap(src, 0, 0, p);

        return brightBitmap;
	}	

    /**
     * MULTIPLY scales each channel by the matching channel of the constant divided by 255; a gray
     * pixel of 200 comes out about red 200, green 171, blue 145, giving a warm tint. It expects
     * gray input, which ImageFilter supplies.
     */
    public Bitmap makeSepiaBitmap(Bitmap src, int width, int height) 
	{
		Bitmap brightBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(brightBitmap);

        Paint p = new Paint();      

        p.setColorFilter(new PorterDuffColorFilter(0xffffdab9, android.graphics.PorterDuff.Mode.MULTIPLY));
        c.drawBitmap(src, 0, 0, p);

        return brightBitmap;
	}	

    /**
     * Same MULTIPLY tint with a cooler constant: a gray pixel of 200 comes out about red 147,
     * green 185, blue 200.
     */
    public Bitmap makeAquaBitmap(Bitmap src, int width, int height) 
	{
		Bitmap brightBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(brightBitmap);

        Paint p = new Paint();      

        p.setColorFilter(new PorterDuffColorFilter(0xffbcecff, android.graphics.PorterDuff.Mode.MULTIPLY));
        c.drawBitmap(src, 0, 0, p);

        return brightBitmap;
	}	

    /**
     * Copies every pixel into a row-major array, where pixel (x, y) sits at y * width + x, so in a
     * 640-wide image (10, 2) is at 1290. EdgeFilter.filterPixels returns the array that is written
     * back into src, so src must be a mutable bitmap, and the same object is returned.
     */
    public Bitmap makeEdgeBitmap(Bitmap src, int width, int height) 
	{

    	int[] argb = new int[width * height];
		 
			for (int y = 0; y < height; y++) { 
		    for (int x = 0; x < width; x++) { 
		      int index = y *width +x; 
		      argb[index] = src.getPixel(x, y); 
		    } 
		  } 
		 
		  EdgeFilter filtereg = new EdgeFilter(); 
		  argb = filtereg.filterPixels(width, height, argb); 
			for (int y = 0; y < height; y++) { 
			    for (int x = 0; x < width; x++) { 
			      int index = y * width + x; 
			      src.setPixel(x, y, argb[index]); 
			    } 
			}
			
		return src;
	}		
    
    /**
     * Inverts with reduced range: contrast -1.8 gives scale -0.8 and translate (0.4 + 0.5) * 255 =
     * 229.5, so each channel c becomes 229.5 - 0.8c. Black becomes 229.5, white becomes 25.5 and
     * 128 stays about 127; alpha is kept.
     */
    public Bitmap makeReverseBitmap(Bitmap src, int width, int height) 
	{
		Bitmap contrastBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(contrastBitmap);

        
        Paint p = new Paint();      
        ColorMatrix cm = new ColorMatrix();
        
        float contrast = -1.8f;
        float scale = contrast + 1.f;
        float translate = (-.5f * scale + .5f) * 255.f;
        float[] array = new float[]{
                scale, 0, 0, 0, translate, 
                0, scale, 0, 0, translate, 
                0, 0, scale, 0, translate, 
                0, 0, 0, 1, 0};
	        cm.set(array);


        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        p.setColorFilter(f);

        c.drawBitmap(src, 0, 0, p);
        return contrastBitmap;
	}	
	
	/**
	 * Rotates about the origin, which makes the bitmap's bounding box grow, then scales the whole
	 * box to viewW by viewH. A 100 by 100 sticker at 45 degrees becomes a box about 141 wide that
	 * is squeezed back to 100, so the sticker itself looks about 71 percent as large.
	 */
	private Bitmap getImageProcess(Bitmap bmp
			, int nRotate , int viewW, int viewH){

		Matrix matrix = new Matrix();
		matrix.postRotate(nRotate);
		Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		Bitmap resize = Bitmap.createScaledBitmap(rotateBitmap, viewW, viewH, true);

		return resize;
	}
	
	/**
	 * Resets the art of tools 3 to 5 and sets the view's freeze off. Tools 1 and 2 only open the
	 * width and color dialogs and leave the mode as it was; 3, 4 and 5 light their button and set
	 * the view's mode to eraser, draw or yong, each with an empty pen type.
	 */
	public void setTool(int gubun) {
		tools_3.setBackgroundResource(R.xml.e);
		tools_4.setBackgroundResource(R.xml.tool1);
		tools_5.setBackgroundResource(R.xml.tool2);
		myview.setFreese(false);

		if(gubun == 1) {
			borderPicer(); 
		}else if(gubun == 2) {
			colorPicer(); 
		}else if(gubun == 3) {
			tools_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.e_on));
			myview.mode = "eraser";
			myview.pen_type("");
		}else if(gubun == 4) {
			tools_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.tool1_on));
			myview.mode = "draw";
			myview.pen_type("");
		}else if(gubun == 5) {
			tools_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.tool2_on));
			myview.mode = "yong";
			myview.pen_type("");
		}
	}
	
	private void changeColorWithOpacity(int opt, int col){
		// The pen color is the chosen color_table entry combined by bitwise OR with the chosen
		// op_table entry.
		myview.color = pic.color_table[col] | pic.op_table[opt];
	}
    
    
    public void borderPicer(){
    	// The dialog gets the current width, opacity and color and reports the user's choice back
    	// through weightChanged.
    	weightDialog wd = new weightDialog(this, this, myview.border, opacity, now_color);
    	wd.setTitle("굵기를 선택하세요");
    	wd.show();
    } 
    public void colorPicer(){
    	// The picker gets the current color index and reports the new one through colorChanged.
    	colorPicker pd = new colorPicker(this, this , now_color);
    	pd.setTitle("색상를 선택하세요.");
    	pd.show();
    }
	
    /**
     * Stores the color index, reapplies it with the current opacity and repaints the swatch with
     * full alpha.
     */
    public void colorChanged(int w){
		now_color = w;
		changeColorWithOpacity(opacity, now_color);
		tools_2.setBackgroundColor (pic.color_table[now_color] | 0xFF000000);
    } 
	
    /**
     * w becomes the view's border width and h the opacity index, after which the pen color is
     * recomputed.
     */
    public void weightChanged(int w, int h){
		myview.border = w;
		opacity = h;
		changeColorWithOpacity(opacity, now_color);
	}
    
  	/**
  	 * Saves mBack as a JPEG at quality 100 in the first camera folder that exists and returns true
  	 * after a success toast. Any failure, including a null bitmap, shows the failure toast and
  	 * returns false.
  	 */
  	private boolean saveGallery(kidsView view, String filename){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		
		// Tries DCIM/Camera, then DCIM/100ANDRO, then DCIM/100MEDIA; if none is a folder it
		// creates DCIM/Camera.
		File f= new File(path,"/DCIM/Camera");
	    if (!f.isDirectory()) {
	    	 f= new File(path,"/DCIM/100ANDRO");
	    }
	    if (!f.isDirectory()) {
	    	 f= new File(path,"/DCIM/100MEDIA");
	    }
	    if (!f.isDirectory()) {
	    	 f= new File(path,"/DCIM/Camera");
	    	 f.mkdirs();
	    }
	    
		Log.e("URI", f.getPath());
		
		Bitmap b = view.mBack;
		if(b != null){ 
			Date date = new Date();
			SimpleDateFormat sdf;  
			// The name is p followed by a 14-digit timestamp down to the second; two saves within
			// the same second get the same name, and FileOutputStream replaces the earlier file.
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String title = sdf.format(date); 

			File f2= new File(f.getPath() + "/p" + title + ".JPG");
			try{
				FileOutputStream fos = new FileOutputStream(f2);
				if(fos != null){ 
					//원하는 포맷으로 저장
					if(!b.compress(Bitmap.CompressFormat.JPEG, 100, fos)) throw new IOException(); 
					fos.close(); 
					Log.e("saveGallery", "파일쓰기 성공 "); 
					Toast.makeText(this, f2.getPath()+" 파일로 저장되었습니다.", Toast.LENGTH_SHORT).show();
			        return true;
				}
			}catch(Exception e1){
			}
		}
		Toast.makeText(this, "저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
		return false;
	}
  	
	/**
	 * Writes mBack as a PNG into the .phoneca folder under a p-prefixed timestamp name and returns
	 * the full path. It returns an empty string when the bitmap is null or the write fails, and
	 * only the write failure shows a toast; callers test for the empty string.
	 */
	private String saveTempFile(kidsView view){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();

		String return_filename = "";
		File f= new File(path, ".phoneca");
		if (!f.isDirectory()) {
			f.mkdirs();
		}
		 
		Bitmap b = view.mBack;
		if(b != null){ 
			Date date = new Date();
			SimpleDateFormat sdf;  
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String title = sdf.format(date); 

			return_filename = path + "/.phoneca/p" + title + ".png";
			File f2= new File(return_filename);
			try{
				FileOutputStream fos = new FileOutputStream(f2);
				if(fos != null){ 
					//원하는 포맷으로 저장
					if(!b.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException(); 
					fos.close(); 
				}
			}catch(Exception e1){
				return_filename = "";
				Toast.makeText(this, "저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
			}
		}
		return return_filename;
	}
	
	/**
	 * Writes mBack as a PNG into .phoneca. A non-empty filename first deletes any file of that
	 * name and then reuses it; an empty one uses a timestamp name without the p prefix. The
	 * success toast follows the close.
	 */
	private void saveView(kidsView view, String filename){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();

		File f= new File(path, ".phoneca");
		if (!f.isDirectory()) {
			f.mkdirs();
		}

		Bitmap b = view.mBack;
		if(b != null){ 
			File f2;
			if(!"".equals(filename)){
				delFile(filename);
				f2= new File(path + "/.phoneca/" +filename);
			}else{
				Date date = new Date();
				SimpleDateFormat sdf;  
				sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String title = sdf.format(date); 
				f2= new File(path + "/.phoneca/" + title + ".png");
			}
			try{
				FileOutputStream fos = new FileOutputStream(f2);
				if(fos != null){ 
					//원하는 포맷으로 저장
					b.compress(Bitmap.CompressFormat.PNG, 100, fos); 
					fos.close(); 
					Log.e("testSaveView", "파일쓰기 성공 "); 
					Toast.makeText(this, "저장되었습니다.", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e1){
			}
		}
	}
	/**
	 * Deletes the named file under .phoneca; File.delete returns false without throwing when the
	 * file is absent.
	 */
	private void delFile(String filename){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();

		File f2= new File(path + "/.phoneca/" +filename);
		f2.delete();
	}
	/**
	 * Shows a simple message dialog whose one button just dismisses it.
	 */
	private void showDialog(String title, String text){
	    AlertDialog.Builder ad = new AlertDialog.Builder(this);
	    ad.setTitle(title);
	    ad.setMessage(text);
	    ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface arg0, int arg1){
	        	arg0.dismiss();
	        }
	    });
	    ad.create();
	    ad.show();
	}
	
	  // 키 
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Every key is reported as not handled, and the superclass is never called, so
	        // Activity's own onKeyDown handling does not run for this screen.
	        return false;
	  }
	    
	  /**
	   * Asks before leaving; the dialog cannot be cancelled by touching outside it, so only its
	   * two buttons close it.
	   */
	  private void SaveExit(){
		 	AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	        alt_bld.setMessage("작업중인 사진을 저장하고 메인으로 이동합니다.").setCancelable(
	                false).setPositiveButton("예",
	                new DialogInterface.OnClickListener() { 
	                    public void onClick(DialogInterface dialog, int id) {
	                    	
	                    	// If the gallery save fails the method returns and the user stays in
	                    	// the editor; pressing the button has already closed the dialog.
	                    	if(!saveGallery(myview, "")) return;
	                    	Intent intent = new Intent(getBaseContext(), main.class);
	        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	        				getBaseContext().startActivity(intent);
	        				finish();
	    
	                    }
	                }).setNegativeButton("아니오",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {
	                                dialog.cancel();
	                            }
	                        });
	 
	        AlertDialog alert = alt_bld.create();
	 
	        alert.setTitle("너도나도 폰카");
	        alert.setIcon(R.drawable.icon);
	        alert.show();
	  }

    /**
     * Sets all eight category labels white, then marks the chosen one yellow; a value outside 1 to
     * 8 leaves all of them white.
     */
    public void cate_color(int gubun) {
    	btn_cate01.setTextColor(Color.WHITE);
    	btn_cate02.setTextColor(Color.WHITE);
    	btn_cate03.setTextColor(Color.WHITE);
    	btn_cate04.setTextColor(Color.WHITE);
    	btn_cate05.setTextColor(Color.WHITE);
    	btn_cate06.setTextColor(Color.WHITE);
    	btn_cate07.setTextColor(Color.WHITE);
    	btn_cate08.setTextColor(Color.WHITE);
    	
    	if(gubun==1) {
    		btn_cate01.setTextColor(Color.YELLOW);
    	}else if(gubun==2) {
    		btn_cate02.setTextColor(Color.YELLOW);
    	}else if(gubun==3) {
    		btn_cate03.setTextColor(Color.YELLOW);
    	}else if(gubun==4) {
    		btn_cate04.setTextColor(Color.YELLOW);
    	}else if(gubun==5) {
    		btn_cate05.setTextColor(Color.YELLOW);
    	}else if(gubun==6) {
    		btn_cate06.setTextColor(Color.YELLOW);
    	}else if(gubun==7) {
    		btn_cate07.setTextColor(Color.YELLOW);
    	}else if(gubun==8) {
    		btn_cate08.setTextColor(Color.YELLOW);
    	}
    	
	  }
    
 	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
	/**
	 * Feeds the sticker grid for one category; a new adapter is made each time the category
	 * changes, so cate here never changes after construction.
	 */
	public class GridViewAdapter extends BaseAdapter {
        private Context context;
        private itemArray imgArray = new itemArray();
        private String cate;
 
        public GridViewAdapter(Context context, String cate) {
            this.context = context;
            this.cate = cate;
        }
 
        public int getCount() 
        {
        	// The length of imgArray.sticker is only a fallback for a category name outside cate01
        	// to cate08.
        	int res = imgArray.sticker.length;
        	if(cate.equals("cate01")) {
        		res = imgArray.cate_length(1);
        	}else if(cate.equals("cate02")) {
        		res = imgArray.cate_length(2);
        	}else if(cate.equals("cate03")) {
        		res = imgArray.cate_length(3);
        	}else if(cate.equals("cate04")) {
        		res = imgArray.cate_length(4);
        	}else if(cate.equals("cate05")) {
        		res = imgArray.cate_length(5);
        	}else if(cate.equals("cate06")) {
        		res = imgArray.cate_length(6);
        	}else if(cate.equals("cate07")) {
        		res = imgArray.cate_length(7);
        	}else if(cate.equals("cate08")) {
        		res = imgArray.cate_length(8);
        	}
            return res;
        }
 
        public Object getItem(int position) 
        {
            // The click handler uses only the position, so no item object or id is needed.
            return null;
        }
 
        public long getItemId(int position) 
        {
            return 0;
        }
 
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView imageView;
            
            // Only newly made views get the 130-pixel size, crop scaling and padding; recycled
            // ones keep theirs and just receive a new image.
            if (convertView == null)
            {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(130, 130));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(3,3,3,3);
            }
            
            else
                imageView = (ImageView) convertView;
 
            // Thumbnails come from cate_position_r, while the click and angle handlers decode the
            // sticker itself through cate_position with the same category number and position.
            if(cate.equals("cate01")) {
            	imageView.setImageResource(imgArray.cate_position_r(1, position));
			}else if(cate.equals("cate02")) {
				imageView.setImageResource(imgArray.cate_position_r(2, position));
			}else if(cate.equals("cate03")) {
				imageView.setImageResource(imgArray.cate_position_r(3, position));
			}else if(cate.equals("cate04")) {
				imageView.setImageResource(imgArray.cate_position_r(4, position));
			}else if(cate.equals("cate05")) {
				imageView.setImageResource(imgArray.cate_position_r(5, position));
			}else if(cate.equals("cate06")) {
				imageView.setImageResource(imgArray.cate_position_r(6, position));
			}else if(cate.equals("cate07")) {
				imageView.setImageResource(imgArray.cate_position_r(7, position));
			}else if(cate.equals("cate08")) {
				imageView.setImageResource(imgArray.cate_position_r(8, position));	
			}
           
            return imageView;
        }
 
    }
      
	
    
}
