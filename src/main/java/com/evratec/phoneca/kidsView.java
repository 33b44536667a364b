/*
 * Implements a finger-painting view that draws onto an off-screen bitmap, mBack, through mCanvas.
 * onTouchEvent only queues Vortex records, and a background DrawThread replays each one under the
 * view's lock: it appends the record to drawlist, runs touch_start, touch_move or touch_up, and
 * posts a Message so the UI-thread handler invalidates a dirty region. The wmode value picks the
 * kind of stroke: a smoothed Path for draw and mool, masked random dots for spray and yong, a
 * flood fill for fill, and otherwise a copy back from backImage. realRedraw rebuilds the picture
 * by painting backImage and replaying drawlist from the start. The bitmap and thread are created
 * lazily by the first onDraw, so mCanvas and mThread are null until then.
 */
package com.evratec.phoneca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@SuppressLint("Instantiatable")
public class kidsView extends View {
	public float Dpi;
	private int backImage_width;
	private int backImage_height;
	/**
	 * Top-left offset at which backImage is painted on mBack; drawWidth subtracts it to turn
	 * canvas coordinates back into backImage pixels.
	 */
	private int backImage_x;
	private int backImage_y;
	public  int bgPosition;
	public  Bitmap mBack;
	public Canvas mCanvas;
	
	/**
	 * Current size in pixels, copied into every new record; it is also the blur radius in
	 * pen_type, at least 4 and used as the square side for spray and yong stamps, and the block
	 * side for the copy-back stroke.
	 */
	int border = 10;
	/**
	 * Current ARGB colour for new records; the default has alpha 0x88, so strokes are just over
	 * half opaque.
	 */
	int color = 0x88ff0000;
    /**
     * Mode stamped into each new touch record; the replay copies it into wmode at every start
     * record.
     */
    String mode = "draw";
    /**
     * Pen name stored in each record's text field and passed to pen_type when a draw or mool
     * stroke starts.
     */
    String pen = "";
    int toomyung = -1;
    int num = 0;
    int weight = 10;
    
    private Paint pnt = null;
    private BlurMaskFilter mBlur;
    /**
     * Dirty rectangle in view coordinates; the handler grows it with posted Rects and onDraw
     * copies exactly this region of mBack to the screen.
     */
    private Rect mUnion = new Rect();
    /**
     * Mode of the stroke being replayed; it is set from each start record and cleared to an empty
     * string after each up record.
     */
    private String wmode = "draw";
	/**
	 * Set by reDraw; while true, DrawThread posts full-view messages, and the handler responds by
	 * calling realRedraw, which clears it.
	 */
	private boolean forceRedraw = false;
    public boolean modifyed_picture = false;
    
	private DrawThread mThread = null;
	private Paint mBitmapPaint;
	private Path mPath;
    private float mX, mY; //터치 좌표값을 저장하는 변수
    
    public Bitmap backImage = null;
    /**
     * Every record processed by DrawThread, in arrival order; realRedraw replays it in full.
     */
    public ArrayList<Vortex> drawlist; //실 사용 그릇
    public  ArrayList<Vortex> undolist2;	//메모리부족예방 작동을 멈추고 저장된 되돌리기 그릇
    Vector vector = null; 
    
    /**
     * True between a start record and its up; move and up records do nothing while false, so
     * freezing mid-stroke drops the rest of that stroke.
     */
    private boolean isTouchStart = false;
    
    /**
     * While true, onTouchEvent ignores all touches; it is raised during a fill and a full redraw.
     */
    public boolean isFrees = false;
    
    Context context;
    
    Handler moveHandler;
    
    /**
     * pnt must exist before pen_type("blur") runs; mBack, mCanvas and mThread stay null here and
     * are made on the first draw.
     */
    public kidsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		drawlist = new ArrayList<Vortex>();
		undolist2 = new ArrayList<Vortex>();
		
	    mPath = new Path();
	    pnt = new Paint();
	    pen_type("blur");
	    mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	    vector = new Vector();
	}
	/**
	 * Sets the replay mode directly and lifts any freeze; the next start record handled by
	 * DrawThread replaces wmode with that record's own mode.
	 */
	public void setMode(String mode){
		wmode = mode;
		isFrees = false;
	}
	/**
	 * Freezing also ends any stroke in progress by clearing isTouchStart.
	 */
	public void setFreese(boolean freese){
		 if(freese){
			 isTouchStart = false;
			 isFrees = freese;
		 }
		 else{
			 isFrees = freese;
		 }
	}
	/**
	 * "blur" applies a NORMAL blur mask and "neon" a SOLID one, both with radius equal to the
	 * field border at call time; any other name removes the mask filter.
	 */
	public void pen_type(String mask){
		pnt.setAntiAlias(true);
 	    pnt.setDither(true);
 	    pnt.setStyle(Paint.Style.STROKE);
 	    pnt.setStrokeJoin(Paint.Join.ROUND);
 	    pnt.setStrokeCap(Paint.Cap.ROUND);
	    pen = mask;
		if("blur".equals(mask)){
			mBlur = new BlurMaskFilter(border, BlurMaskFilter.Blur.NORMAL);
			pnt.setMaskFilter(mBlur);
		}
		else if("neon".equals(mask)){
			mBlur = new BlurMaskFilter(border, BlurMaskFilter.Blur.SOLID);
			pnt.setMaskFilter(mBlur);
		}
		else
		{
			pnt.setMaskFilter(null);
		}
	}
	public void setBackImage(BitmapDrawable bak){
	}
	/**
	 * Paints at (0,0) immediately without updating backImage_x or backImage_y; mCanvas must
	 * already exist.
	 */
	public void setBackImage(Bitmap bak){
	    backImage = bak;
	    mCanvas.drawBitmap(backImage, 0, 0, null);
	}
	/**
	 * Centres the image. For example, with a 1080x1920 screen and x=800, y=600: backImage_x =
	 * 540-400 = 140 and backImage_y = (1920-216)/2 - 300 = 552. The paint itself is deferred 200
	 * ms through r.
	 */
	public void setBackImage(Bitmap bak, int x, int y, int screen_width, int screen_height){
	    backImage = bak;
	     backImage_x = (screen_width/2) - (x/2);
		 backImage_y = ((screen_height-216)/2) - (y/2);
		 mHandler_BackImage.postDelayed(r, 200);
	}
	/**
	 * Scales the image to the view size and paints it straight onto mBack; nothing is added to
	 * drawlist, so a realRedraw does not bring it back.
	 */
	public void setFrameImage(Bitmap bak){
		 
		 Bitmap bitmap = Bitmap.createScaledBitmap(bak, getWidth(), getHeight(), true);
	 
		 mCanvas.drawBitmap(bitmap, 0, 0, null);
		
	 }
	/**
	 * Paints the image scaled to w by h at (x,y) on mBack; like the frame image, it is not
	 * recorded in drawlist.
	 */
	public void setStickerImage(Bitmap bak, int x, int y, int w, int h){
		 
		 Bitmap bitmap = Bitmap.createScaledBitmap(bak, w, h, true);     
		 mCanvas.drawBitmap(bitmap, x, y, null);
		
	 }
	/**
	 * A null or empty argument clears the current list in place. Any other list is adopted as-is,
	 * so later records are appended to the caller's list object.
	 */
	public void setDrawList(ArrayList<Vortex> dl){
		if(dl==null)
		{
			drawlist.clear();
			return;
		}
		if(dl.size()==0)
		{
			drawlist.clear();
			return;
		}
		
		drawlist = dl;
	}
	/**
	 * Synchronized on the view, the same lock DrawThread holds while replaying a record, so the
	 * lists are never cleared partway through one.
	 */
	public synchronized void closeVaraint(){
		drawlist.clear();
		undolist2.clear();
		mThread.threaddrawlist.clear();
		mPath.reset();
	}
	/**
	 * bExit is set first so the thread and any replay loops stop; any exception in the teardown,
	 * such as mThread still being null before the first draw, is swallowed.
	 */
	public void closeView(){
		utils.endLoading();
		 try {
			mThread.bExit = true;   //반복문을 빠져나오기 위해 사용한다.
			closeVaraint();
			 mBack = null;
			 mPath = null;
			 mCanvas = null;  	//객체를 소멸시키고 가비지컬렉션을 통해 메모리관리 한다.
			  backImage = null;
		} catch (Exception e) {}
		 
		 
	 }
	 Handler mHandler_BackImage = new Handler();
	    /**
	     * Paints backImage at its offset once mBack exists; realRedraw cancels it when it repaints
	     * the background itself. It does not invalidate the view.
	     */
	    Runnable r = new Runnable() {
		   public void run() {

		    if (mBack != null) {
		     try {
		    	 
		      mCanvas.drawBitmap(backImage, backImage_x, backImage_y, null);   //그리기로 배경그리기
		      
		     } catch (Exception e) {
		     }
		    }
		   }
		  };    
    /**
     * Runs on the UI thread. An arg1 of 1 freezes input and shows loading, and 2 reverses that.
     * Any other value, including the default 0 from obtainMessage, is a repaint request: a full
     * realRedraw when forced, otherwise a union of the posted Rect into mUnion.
     */
    Handler mHandler = new Handler() {
		public void handleMessage(Message msg){
			
			 	if(msg.arg1==1){
					//로딩 창을 띄우고 입력을 막는다.
					setFreese(true);
					utils.startLoading(context);
					
				}else if(msg.arg1==2){
					utils.endLoading();
					setFreese(false);
				}
			 	else{
	 				if ( forceRedraw ) {
	 					
					  realRedraw();// drawlist 데이터로 전체를 다시 그린다.
					  invalidate(); // 화면에 출력시켜준다.
					  
					 }
					 else {
				
					  mUnion.union((Rect)msg.obj);
					  invalidate(mUnion); //변화된 부분을 union으로 지정후 해당 부분만 처리
					 }
		 			 
					
		 			if(msg.arg1==1){
		 				//로딩 창을 띄우고 입력을 막는다.
		 				setFreese(true);
		 				utils.startLoading(context);
		 				
		 			}
			 	}
		 	}
	    };
	 /**
	  * Only draw and mool begin a Path; other modes just keep the anchor point in mX and mY.
	  */
	 private void touch_start(float x, float y) {   //터치시작 메소드
			 
		 mPath.reset();   //그릴데이터가 있어도 버리고 초기화
		 isTouchStart = true;
		 
		 if("draw".equals(wmode)||"mool".equals(wmode)){
			 
			 mPath.moveTo(x, y);
		 }
	  
	  mX = x;
	  mY = y;
	 }
	 /**
	  * The border and color parameters shadow the fields, so replay uses each record's own values.
	  */
	 private void touch_move(float x, float y, int border, int color) {   //터치 무브 메소드
	  if(isTouchStart){
		  if("draw".equals(wmode)||"mool".equals(wmode)){
		   // The previous point is the control point and the midpoint is the end point, which
		   // smooths the curve. For example, a previous point of (10,10) and a new point of
		   // (20,30) end the segment at (15,20).
		   mPath.quadTo(mX, mY, (x + mX)/2f, (y + mY)/2f); //부드러운 곡선은 quadTo메소드로
		   
		  }
		  else if("spray".equals(wmode)){
			int sx,sy,ox,oy;
			 
			   sx=(int)mX;
			    sy=(int)mY;
			    ox=(int) x;
			    oy=(int) y;
			    drawSpary(mBack, sx,sy,ox,oy,border,color);
		  }else if("yong".equals(wmode)){
			int sx,sy,ox,oy;
			 
			   sx=(int)mX;
			    sy=(int)mY;
			    ox=(int) x;
			    oy=(int) y;
			    drawYong(mBack, sx,sy,ox,oy,border,color);
		  }
		  else if("fill".equals(wmode)){
				//채우기는 무브에서 하지 않음
		  }else{
				int sx,sy,ox,oy;
				 
				   sx=(int)mX;
				    sy=(int)mY;
				    ox=(int) x;
				    oy=(int) y;
				    drawBitmap(mBack, sx,sy,ox,oy,border);
			  }
		    
	  		// Updated after every mode, so a fill later starts from the last start or move point
	  		// rather than the up point.
	  		mX = x;
	 
	  		mY = y;
	  }
	  	
	 }
	 /**
	  * Up records commit the stroke. draw and mool paint the path into mCanvas and reset it, so
	  * onDraw stops showing it as a live path; other modes add one last segment or the fill.
	  */
	 private void touch_up(float x, float y, int border, int color) {
		 if(isTouchStart){
			 if("draw".equals(wmode)||"mool".equals(wmode)){
				  float dx = Math.abs(x - mX);
				      float dy = Math.abs(y - mY);
				      // A tap with no movement still marks a dot by adding a one-pixel diagonal
				      // line.
				      if (dx == 0 && dy == 0){ //길이가 없으면 점 하나를 찍는다.
				       mPath.lineTo(mX+1, mY+1); 
				      }
				      else{
				       mPath.quadTo(mX, mY, (x + mX)/2.0f, (y + mY)/2.0f); //부드러운 곡선은 quadTo 메소드로
				       mPath.lineTo(x, y);   //마지막 좌표까지 직선 추가한다.
				      }
				      mCanvas.drawPath(mPath, pnt);
				      mPath.reset();
			 }
			 else if("yong".equals(wmode)){
					int sx,sy,ox,oy;
					 
					   sx=(int)mX;
					    sy=(int)mY;
					    ox=(int) x;
					    oy=(int) y;
					    drawYong(mBack, sx,sy,ox,oy,border,color);
			 }
			 else if("spray".equals(wmode)){
					int sx,sy,ox,oy;
					 
					   sx=(int)mX;
					    sy=(int)mY;
					    ox=(int) x;
					    oy=(int) y;
					    drawSpary(mBack, sx,sy,ox,oy,border,color);
					 
			 }
			 else if("fill".equals(wmode)){
					floodfill4(mBack, (int)mX, (int)mY,color);
			 }
		  
		    isTouchStart = false;
		 }
	 }
	 
	 /**
	  * Breadth-first four-way fill that recolours only pixels exactly equal to the start colour. x
	  * and y must lie inside the bitmap, or getPixel throws. The return value is always true.
	  */
	 public boolean floodfill4(Bitmap _obj, int x, int y, int newColor)
		{
			ArrayList<Point> p1 = new ArrayList<Point>(); 
			ArrayList<Point> p2 = new ArrayList<Point>(); 
		    
		    int xtemp, ytemp; 
			boolean doloop = true; 
			Point p;

			int mapwidth=_obj.getWidth();
			int mapheight=_obj.getHeight();
			
			//x, y지점의 색깔을 카피
			int initialColor=_obj.getPixel(x, y);
			
			// 같은 색으로 채우면 칠한 픽셀이 다시 대상이 되어 끝나지 않는다.
			if(initialColor==newColor) return true;
			
			p1.add(new Point(x,y)); 

			/* p1의 각 좌표 주변에서 새로 칠한 타일은 p2에 넣고,
			한 바퀴가 끝나면 p1을 비우고 p2의 값을 p1으로 옮긴다.
			@p2는 임시 저장소와 같은 역할*/
			
			while(doloop)
			{
				// p1 holds the current frontier. Each neighbour is recoloured as soon as it is
				// queued in p2, so it no longer matches and cannot be queued twice.
				for(int i=0;i<p1.size();i++)
				{
					p=p1.get(i);
					xtemp=p.x; 
					ytemp=p.y;
					//인접타일점검 
							
					for(int y3=-1; y3<2; y3++)
					{
						for(int x3=-1; x3<2; x3++)
						{
							//finding the adiacent tile
							if((x3==0 || y3==0) && xtemp+x3>=0 && xtemp+x3<mapwidth && ytemp+y3>=0 && ytemp+y3<mapheight && _obj.getPixel(xtemp+x3, ytemp+y3)==initialColor)	
							{

								p2.add(new Point(xtemp+x3,ytemp+y3)); 
								_obj.setPixel(xtemp+x3, ytemp+y3, newColor);
							}
						}
					}
				}
				//미션 종료조건: 바뀌지 않음
				if(p2.size()==0) doloop=false; 

				// The next ring becomes the frontier. The loop ends after a pass that recolours
				// nothing.
				p1.clear();
				p1.addAll(p2);
				p2.clear();
			}

			return 	true;
		}
	 
	 /**
	  * Runs on the UI thread under the view lock. It freezes input, repaints the background,
	  * replays drawlist through the same touch methods used live so the result matches, and stops
	  * early if bExit is set.
	  */
	 public synchronized void realRedraw() {
		  modifyed_picture = false;
		  forceRedraw = false;
		  setFreese(true);
		  
		  mPath.reset();
		  mCanvas.drawBitmap(backImage, backImage_x, backImage_y, null);   //그리기로 배경그리기
		  // The background was just painted, so the pending delayed paint from r is dropped.
		  mHandler_BackImage.removeCallbacks(r);   //배경을 방금 그렸으니 기다리던 배경그리기는 지운다.
			int i;
			
			i=0;
			while( i < drawlist.size() ){  //저장된 그리기 데이터를 순서대로 다시 그린다.
				 if ( drawlist.get(i).isDraw == 0 ){
						//터치 시작
						wmode =  drawlist.get(i).mode;
						if( ( drawlist.get(i).mode.equals("draw") ) || ( drawlist.get(i).mode.equals("mool") ) ){
							pen_type( drawlist.get(i).text );
							pnt.setStrokeWidth( drawlist.get(i) .border);
							pnt.setColor( drawlist.get(i).color);
						
						}
						else if(( drawlist.get(i).mode.equals("eraser") ) || 
								( drawlist.get(i).mode.equals("spray") )|| 
								( drawlist.get(i).mode.equals("yong") ) )
						{
							pnt.setStrokeWidth( drawlist.get(i) .border);
							pnt.setColor( drawlist.get(i).color);
							vector.setPixel( drawlist.get(i) .border);
						}
						touch_start( drawlist.get(i).x, drawlist.get(i).y);
					}
					else if( drawlist.get(i).isDraw == 1 ){
						//터치 무브
						touch_move( drawlist.get(i).x, drawlist.get(i).y, drawlist.get(i).border, drawlist.get(i).color);
					}
					else if( drawlist.get(i).isDraw == 2 ){
						//터치 업
						touch_up( drawlist.get(i).x,  drawlist.get(i).y,  drawlist.get(i).border,  drawlist.get(i).color);
						wmode = "";
					}
				 // Lets closeView stop a long replay partway through.
				 if( mThread.bExit) break;
				 
			  i++;
		 }
			// Replay leaves pnt set to the last record's width and colour, so it is reset to the
			// current ones.
			pnt.setStrokeWidth (border);
			pnt.setColor(color);
	 
			// The whole view is marked dirty for the handler's following invalidate.
			mUnion.set(0, 0, getWidth(), getHeight());
		
			setFreese(false);
			
	 
	 }
	 
	 /**
	  * Called from onDraw, so the bitmap takes the view's size at the first draw.
	  */
	 private void createBitmap()
	 {
		  // bitmap 생성 캔버스에 연결 그레서 도화지를 만든다.
		  if( mBack == null )
		  {  
		   mBack = Bitmap.createBitmap( getWidth(), getHeight(), Bitmap.Config.ARGB_8888);   //그리기 그릇
		   mCanvas = new Canvas( mBack );
		   mCanvas.drawColor(Color.WHITE);        //배경색 지정
		   
		   
		   mThread = new DrawThread( mHandler );
		   mThread.start();
		   
		   mUnion.set(0, 0, getWidth(), getHeight());    //전체화면 갱신을 위한 사각형 영역
		   // Swallows the failure when no background image is set yet.
		   try {
		    	mCanvas.drawBitmap(backImage, backImage_x, backImage_y, null);   //그리기로 배경그리기
		     } catch (Exception e) {
		     }
		  }
	 }
	 /**
	  * Only raises the flag. DrawThread sees it and posts a message, and the handler then runs
	  * realRedraw.
	  */
	 public  void reDraw(boolean isFirst) {
		 if(!isFirst)
			 pnt.setStrokeWidth (border);   //현재 두께로 설정
		  forceRedraw = true;  //전체화면 갱신으로 설정함
		  
	 }
	 public boolean getIsModify(){
		 return modifyed_picture;
	 }
	 /**
	  * Synchronized with DrawThread, so it never copies mBack partway through a record. Only
	  * mUnion is copied, with the same source and destination, and the live path is drawn on top.
	  */
	 @Override
	 public synchronized void onDraw(Canvas canvas) {
		  createBitmap();  //비트맵을 한번만 생성하기 위해서 사용
		  canvas.drawBitmap(mBack, mUnion, mUnion, mBitmapPaint); //받는 캔버스 에 보내진 비트맵을 쓴다.
		  try {
			canvas.drawPath(mPath, pnt);  //현재 그리는 경로 출력
		} catch (NullPointerException e) {
			mPath = new Path();
		}
	 }
	 
	 /**
	  * Copies a border-by-border block of backImage onto _obj at (x,y), clipped to both the placed
	  * image and the bitmap. For example, with backImage_x=140 and x=150, copying starts at source
	  * column 10. A block with no overlap is skipped.
	  */
	 private void drawWidth(Bitmap _obj, int x, int y, int border) {
		 int[] bakimg = null;
		try {
			 bakimg = new int[border*border];
			 // 사진과 그림판 안에 드는 부분만 옮긴다.
			 Rect rc = new Rect(x, y, x+border, y+border);
			 if(!rc.intersect(backImage_x, backImage_y, backImage_x+backImage.getWidth(), backImage_y+backImage.getHeight())
					 || !rc.intersect(0, 0, _obj.getWidth(), _obj.getHeight())) return;
			// The row stride is border, matching the buffer width even when clipping narrows the
			// block.
			backImage.getPixels(bakimg, 0, border, rc.left-backImage_x, rc.top-backImage_y, rc.width(), rc.height());
			_obj.setPixels(bakimg, 0, border, rc.left, rc.top, rc.width(), rc.height());
		} catch (Exception e) {
		} finally{
			bakimg = null;
		}
		
	 
	 }
	 /**
	  * Walks from (sx,sy) to (ox,oy) one pixel at a time and copies a block at each step. Only
	  * upper bounds are clamped, and the end point itself is excluded.
	  */
	 public void drawBitmap(Bitmap _obj, int sx, int sy, int ox, int oy, int border) {
		    int temp;
		    float a, b;
		    
		    
		    if( sx > getWidth() ){
		    	sx = getWidth();
		    }
		    
		    if( ox > getWidth() ){
		    	ox = getWidth();
		    }
		    
		    if( sy > getHeight()){
		    	sy = getHeight();
		    }
		    
		    if( oy > getHeight() ){
		    	oy = getHeight();
		    }
		    
		    
		    // After the swap, x always increases along the walk.
		    if (sx > ox) {
		        // swap
		    	temp = sx; sx = ox; ox = temp;
		        temp = sy; sy = oy; oy = temp;
		    }
		    // A move shorter than one block in both axes needs just one block.
		    if( (Math.abs(sy-oy) < border) && ( Math.abs(sx-ox) < border ) ){
		    	drawWidth(_obj,sx,sy,border);
		    	
		    }
		    else if (ox == sx) {
		        if (sy < oy) {
		            for (int i = sy; i < oy; i++) {
		               
		                drawWidth(_obj, ox, i,border);
		            }
		        }
		        else {
		            for (int i = oy; i < sy; i++) {
		               
		                drawWidth(_obj,ox, i, border);
		            }
		        }
		    }
		    else if (oy == sy) {
		        for (int i = sx; i < ox; i++) {
		            
		            drawWidth(_obj,i, oy, border);
		           
		        }
		    }
		    else {
		        // The line is y = a*x + b. For example, from (0,0) to (10,5), a = 0.5 and b = 0,
		        // so step i=4 gives y=2.
		        a = (float)(oy-sy)/(float)(ox-sx);
		        b = oy - a*ox;
		        if (Math.abs(a) <= 1.0) {
		            for (int i = sx; i < ox; i++) {
		                float y = a*i+b;
		               
		                drawWidth(_obj, i, (int) y, border);
		                
		            }
		        }
		        else {
		            // Steep lines walk along y instead, so there are no gaps between steps; x is
		            // found as (i-b)/a.
		            if (sy > oy) {
		                // swap
		                temp = sy; sy = oy; oy = temp;
		            }
		            
		            for (int i = sy; i < oy; i++) {
		                float x = (i-b)/a;
		               
		                drawWidth(_obj, (int) x, i,border);
		              
		            }
		        }
		    }
		}
	 /**
	  * Scans a border-by-border square, reading the int array from vector.getPixel() row by row.
	  * Where an entry is Color.BLACK, a dot is painted with a one-in-28 chance. An array shorter
	  * than the square makes the exception handler end the stamp.
	  */
	 private void drawWidthSpary(Bitmap _obj, int x, int y, int border,int color) {
		
		 Random random = new Random();
		 
		if (border < 4) {
			border = 4;
		}
		
		int[] vec = vector.getPixel();
		int k = 0;
		
		    // 벡터 모양 안의 픽셀에 무작위로 색을 찍는다.
		    for (int i=y; i<y+border; i++)  {
		        for (int j=x; j<x+border; j++) {
		     
		        	try {
		        		
		        		if(vec[k] == Color.BLACK)
		        		{
		        			if(random.nextInt(28)==0)
		        			{
		        				setPixel(_obj, j,i,color);
		        			}
		        		}
		        		k++;
					} catch (Exception e) {
						return;
					}
		        }
		        try {
		        	 // Checks for shutdown after each row, so a large stamp can stop during
		        	 // teardown.
		        	 if(mThread.bExit){
				        	break;
				        }
				} catch (Exception e) {
					break;
				}
		    } 
		   
	 }
	 /**
	  * Same walk as drawBitmap, but the stamp is placed every 4 pixels along the major axis and is
	  * painted as random dots in the given colour.
	  */
	 public void drawSpary(Bitmap _obj, int sx, int sy, int ox, int oy, int border,int color) {
			    int temp;
			    float a, b;
			    
			    
			    if( sx > getWidth() ){
			    	sx = getWidth();
			    }
			    
			    if( ox > getWidth() ){
			    	ox = getWidth();
			    }
			    
			    if( sy > getHeight()){
			    	sy = getHeight();
			    }
			    
			    if( oy > getHeight() ){
			    	oy = getHeight();
			    }
			    
			    
			    if (sx > ox) {
			        // swap
			    	temp = sx; sx = ox; ox = temp;
			        temp = sy; sy = oy; oy = temp;
			    }
			    if( (Math.abs(sy-oy) < border) && ( Math.abs(sx-ox) < border ) ){
			    	drawWidthSpary(_obj,sx,sy,border,color);
			    	
			    }
			    else if (ox == sx) {
			        if (sy < oy) {
			            for (int i = sy; i < oy; i+=4) {
			               
			            	drawWidthSpary(_obj, ox, i,border,color);
			            }
			        }
			        else {
			            for (int i = oy; i < sy; i+=4) {
			            	drawWidthSpary(_obj,ox, i, border,color);
			            }
			        }
			    }
			    else if (oy == sy) {
			        for (int i = sx; i < ox; i+=4) {
			            
			        	drawWidthSpary(_obj,i, oy, border,color);
			           
			        }
			    }
			    else {
			        a = (float)(oy-sy)/(float)(ox-sx);
			        b = oy - a*ox;
			        if (Math.abs(a) <= 1.0) {
			            for (int i = sx; i < ox; i+=4) {
			                float y = a*i+b;
			               
			                drawWidthSpary(_obj, i, (int) y, border,color);
			                
			            }
			        }
			        else {
			            if (sy > oy) {
			                // swap
			                temp = sy; sy = oy; oy = temp;
			            }
			            
			            for (int i = sy; i < oy; i+=4) {
			                float x = (i-b)/a;
			               
			            	drawWidthSpary(_obj, (int) x, i,border,color);
			              
			            }
			        }
			    }
			}
	 /**
	  * Bitmap.setPixel throws for coordinates outside the bitmap, so stamps overhanging an edge
	  * simply skip those pixels.
	  */
	 private void setPixel(Bitmap _obj, int j, int i, int color) {

		 try{
		_obj.setPixel(j,i, color);
		 }
			 catch (Exception e) {
			 }
	 }
	 /**
	  * Same masked stamp as drawWidthSpary but denser: each BLACK mask entry is painted with a
	  * one-in-5 chance.
	  */
	 private void drawWidthYong(Bitmap _obj, int x, int y, int border,int color)
	 {
		 if (border < 4) {
				border = 4;
			}
		 Random random = new Random();
		
		 int[] vec = vector.getPixel();
		 int k = 0;
			
		    // 벡터 모양 안의 픽셀에 무작위로 색을 찍는다.
		    for (int i=y; i<y+border; i++)  {
		        for (int j=x; j<x+border; j++) {
		        	
		        	if(vec[k] == Color.BLACK)
	        		{
	        			if(random.nextInt(5)==0)
	        			{
	        				setPixel(_obj, j,i,color);
	        			}
	        		}
		        	k++;
		        }
		        if(mThread.bExit){
		        	break;
		        }
		    } 
	}
	 /**
	  * Same 4-pixel walk as drawSpary, using the denser yong stamp.
	  */
	 public void drawYong(Bitmap _obj, int sx, int sy, int ox, int oy, int border,int color) {
			    int temp;
			    float a, b;
			    
			    
			    if( sx > getWidth() ){
			    	sx = getWidth();
			    }
			    
			    if( ox > getWidth() ){
			    	ox = getWidth();
			    }
			    
			    if( sy > getHeight()){
			    	sy = getHeight();
			    }
			    
			    if( oy > getHeight() ){
			    	oy = getHeight();
			    }
			    
			    
			    if (sx > ox) {
			        // swap
			    	temp = sx; sx = ox; ox = temp;
			        temp = sy; sy = oy; oy = temp;
			    }
			    if( (Math.abs(sy-oy) < border) && ( Math.abs(sx-ox) < border ) ){
			    	drawWidthYong(_obj,sx,sy,border,color);
			    	
			    }
			    else if (ox == sx) {
			        if (sy < oy) {
			            for (int i = sy; i < oy; i+=4) {
			               
			            	drawWidthYong(_obj, ox, i,border,color);
			            }
			        }
			        else {
			            for (int i = oy; i < sy; i+=4) {
			            	drawWidthYong(_obj,ox, i, border,color);
			            }
			        }
			    }
			    else if (oy == sy) {
			        for (int i = sx; i < ox; i+=4) {
			            
			        	drawWidthYong(_obj,i, oy, border,color);
			           
			        }
			    }
			    else {
			        a = (float)(oy-sy)/(float)(ox-sx);
			        b = oy - a*ox;
			        if (Math.abs(a) <= 1.0) {
			            for (int i = sx; i < ox; i+=4) {
			                float y = a*i+b;
			               
			                drawWidthYong(_obj, i, (int) y, border,color);
			                
			            }
			        }
			        else {
			            if (sy > oy) {
			                // swap
			                temp = sy; sy = oy; oy = temp;
			            }
			            
			            for (int i = sy; i < oy; i+=4) {
			                float x = (i-b)/a;
			               
			            	drawWidthYong(_obj, (int) x, i,border,color);
			              
			            }
			        }
			    }
			}
	 /**
	  * Only queues records, with 0 for down, 1 for move and 2 for up, and takes a snapshot of
	  * border, color, mode and pen at that moment. Returning true for down, move and up keeps the
	  * rest of the gesture coming to this view.
	  */
	 @Override    
	 public boolean onTouchEvent(MotionEvent me) {
	  boolean flag=false;
		
		if(!isFrees){
			if(!mThread.bExit){
				switch (me.getAction()) {
				
				 case MotionEvent.ACTION_DOWN:
					 try {
						 // 구분하기 쉬운 스레드를 두어서 여기에 데이터를 넣는다.
						 mThread.putArray(new Vortex(me.getX(), me.getY(), 0, border, color, 
								 mode, pen));
						
					} catch (Exception e) {
						
					}
					
					
				   flag=true;
				
				   break;
				 case MotionEvent.ACTION_MOVE:
					
					 mThread.putArray(new Vortex(me.getX(), me.getY(), 1, border, color, 
							 mode, pen));
				  
				   flag=true;
					
				   break;
				 case MotionEvent.ACTION_UP:
					 
					 mThread.putArray(new Vortex(me.getX(), me.getY(), 2, border, color, 
							 mode, pen));
					 
				   flag=true;
				   break;
				 default:
		
				}
			}
		}
		
	  return flag;
	 
	 }
	 
	 class DrawThread extends Thread {
		 
		 /**
		  * Queue shared between the UI thread, which adds in putArray, and DrawThread, which reads
		  * and removes index 0.
		  */
		 private List<Vortex> threaddrawlist = Collections.synchronizedList(new ArrayList<Vortex>()); 
		 
		 Handler mHandler;    //UI 갱신을 위한 해들러 사용
		 boolean bExit;    //스레드를 빠져나가기 위한 변수
		 DrawThread(Handler han) { //생성자
		  mHandler = han;
		  bExit = false;
		 }
		 public void putArray(Vortex vt){
		  synchronized (threaddrawlist) {
		      threaddrawlist.add(vt);
			
		}
		 } 
		 Rect GetLineRect(float prevx, float prevy, 
				    float nowx, float nowy, int nSize) {
		   Rect rect = new Rect();
		   rect.set((int)Math.min(nowx,prevx)-nSize-40,
		     (int)Math.min(nowy,prevy)-nSize-40,
		     (int)Math.max(nowx,prevx)+nSize+42,
		     (int)Math.max(nowy,prevy)+nSize+42);
		   return rect;
		  }   
		 //스레드가 run
		 public void run() {
		  
		   
		  // runRec is only ever emptied, and Rect.union ignores an empty Rect, so the message
		  // posted after each pass just re-invalidates the existing mUnion.
		  Rect runRec = new Rect();
		  while( true ){
		   if( bExit ){
		    break;
		   }
		   if(mBack == null){ 
			   try {
				Thread.sleep(2);
			} catch (Exception e) {}
				continue;
		   }
		   // Posts a full-view Rect on every pass until the handler's realRedraw clears the flag.
		   if(forceRedraw){
		    Message msg = mHandler.obtainMessage();
		 
		    msg.obj = new Rect(0, 0, getWidth(), getHeight());
		    
		    mHandler.sendMessage(msg);
		   }
		   if( threaddrawlist.size() > 0 ){
		    // Each step handles and removes index 0 while k keeps rising. A pass of 4 queued
		    // records therefore handles 2 of them, and the rest wait for the next pass.
		    for(int k=0; k< threaddrawlist.size(); k++) {
		     
		    synchronized (kidsView.this) {  //그리는 중에 화면 출력과 다시 그리기가 끼어들지 않게 한다.
		    float nY = 0;
		    float nX = 0;
		    try {
		     nX = threaddrawlist.get(0).x;
		     nY = threaddrawlist.get(0).y;
		     
		    } catch (Exception e) {}
		    
		    // The record is stored before it is drawn, so realRedraw replays exactly what was
		    // drawn live.
		    drawlist.add (threaddrawlist.get(0));
		    
		    // If reading the record's type fails, it is treated as an up record.
		    int isDraw = 2;
		    try {
		     isDraw = threaddrawlist.get(0).isDraw;
		     
		    } catch (java.lang.NullPointerException e) {}
		    
		   
		    if( isDraw ==  0) {
		     //터치 시작
		     wmode =   threaddrawlist.get(0).mode;
		     
		     if( (  threaddrawlist.get(0).mode.equals("draw") ) || ( threaddrawlist.get(0).mode.equals("mool") ) ){
		      pen_type(  threaddrawlist.get(0).text );
		      
		      pnt.setStrokeWidth (  threaddrawlist.get(0) .border);
		      pnt.setColor(  threaddrawlist.get(0).color);
		     }
		     else if(( threaddrawlist.get(0).mode.equals("eraser") ) || 
						( threaddrawlist.get(0).mode.equals("spray") )||
						( threaddrawlist.get(0).mode.equals("yong") ) )
					{
				
			      pnt.setColor(  threaddrawlist.get(0).color);
			      pnt.setStrokeWidth (  threaddrawlist.get(0) .border);
			      vector.setPixel( threaddrawlist.get(0) .border);
			      
					}
		     touch_start( nX, nY);
		    }
		    else if( isDraw == 1 ){
		     //터치 무브
		     touch_move( nX, nY, threaddrawlist.get(0).border, threaddrawlist.get(0).color);
		    }
		    else if( isDraw == 2 ){
		    	
		    	//채워넣기 처리
		    	 try {
		    		
		    		 // A fill can take long, so input is frozen and loading is shown before
		    		 // touch_up runs, and arg1 of 2 undoes this afterwards.
		    		 if("fill".equals(threaddrawlist.get(0).mode)){
				    	 Message msg = mHandler.obtainMessage();
				    	 msg.arg1 = 1;
				    	 mHandler.sendMessage(msg);
				     }
		    		 
				} catch (java.lang.NullPointerException e3) {}
		    	 
		     //터치 업
		     try {
		      touch_up( nX, nY, threaddrawlist.get(0).border, threaddrawlist.get(0).color);
		     
		    	  
		     } catch (java.lang.NullPointerException e2) {}

		     try {
			    	 if("fill".equals(threaddrawlist.get(0).mode)){
				    	 Message msg = mHandler.obtainMessage();
				    	 msg.arg1 = 2;
				    	 mHandler.sendMessage(msg);
				     }
				} catch (java.lang.NullPointerException e3) {}
		    	    
				  
		     // The mode is cleared so no mode stays active between strokes.
		     wmode = "";
		     
		    }
		     
		    
		    threaddrawlist.remove(0);
		    }
		    if( bExit )    //빠져나가는 부분을 만든다.
		    {
		     break;
		    }
		    } 
		    
		    // The queue is left mid-pass on shutdown and the thread ends here.
		    if( bExit )    //빠져나가는 부분을 만든다.
		    return;
		    
		    try {
		    // arg1 stays 0, so the handler takes its repaint branch.
		    Message msg = mHandler.obtainMessage();
		    
		    msg.obj = new Rect(runRec);
			    
		    
		    mHandler.sendMessage(msg);
		    
		    runRec.setEmpty();
		   } catch (Exception e) {
		   }
		   
		   
		   }
		   try {
		    // A 10 ms pause between passes keeps the loop from spinning while idle.
		    sleep(10);
		   } catch (Exception e) {}
		   
		  }
		 }
	 }
}
