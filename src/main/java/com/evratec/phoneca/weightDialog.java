/*
 * Lets the user choose a stroke weight and an opacity level, previews them as a circle in the
 * current colour, and returns both through OnWeightChangedListener when OK is pressed. The caller
 * passes the starting weight, opacity and colour index. Opacity sits one lower on its SeekBar and
 * is raised by one again on return. Every SeekBar change redraws the preview through viewBoard,
 * and cancel closes without calling the listener.
 */
package com.evratec.phoneca;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class weightDialog extends Dialog implements android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private OnWeightChangedListener mListener;
	Button ok,cancel;
	TextView Toptical,Tweight;
	ImageView myview;
	private SeekBar opticalbar, weightbar;
	int weight,optical,now_color;
	picture pic;
	public weightDialog(Context context, OnWeightChangedListener listener, int weight, int optical, int now_color) {
		super(context);	
		mListener = listener;
		this.weight = weight;
		this.optical = optical;
		this.now_color = now_color;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_layout);
		weightbar = (SeekBar)findViewById(R.id.weight_bar);
		Tweight = (TextView)findViewById(R.id.weight);
		opticalbar = (SeekBar)findViewById(R.id.optical_bar);
		Toptical = (TextView)findViewById(R.id.optical);
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		myview=(ImageView)findViewById(R.id.imageView1);
		
		weightbar.setProgress(weight);
		weightbar.setOnSeekBarChangeListener(this);
		weightbar.setMax(30);
		
		// Opacity values 1 to 10 map to bar positions 0 to 9; for example 5 is shown at 4 and
		// returned as 5 on OK.
		opticalbar.setProgress(optical-1);
		opticalbar.setOnSeekBarChangeListener(this);
		opticalbar.setMax(9);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		pic=new picture();
		
		
		viewBoard(weight,optical-1);
	}
	public interface OnWeightChangedListener {
		void weightChanged(int weight, int optical);
	}
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.ok:
			mListener.weightChanged(weightbar.getProgress(), opticalbar.getProgress()+1);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Weight may not stay at 0: the bar is pushed back to 1, which triggers this callback
		// again before the redraw.
		if(seekBar==weightbar && weightbar.getProgress() == 0){
			weightbar.setProgress(1);
		}
		viewBoard(weightbar.getProgress(),opticalbar.getProgress());
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/**
	 * board is both the circle radius and the stroke width, and tomyung is the zero-based opacity
	 * index; with weight at most 30, the circle centred at (50, 50) stays inside the 100 by 100
	 * bitmap.
	 */
	private void viewBoard(int board,int tomyung){
		Bitmap mBack;
		Canvas mCanvas;
	   
	    mBack=Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
	    mCanvas=new Canvas(mBack);
	    Paint pnt = new Paint();
		pnt.setStrokeWidth(board);
		mCanvas.drawColor(Color.WHITE);
		int col= getColorWithOpacity(tomyung);
		pnt.setColor(col);
		mCanvas.drawCircle(50, 50, board, pnt);
	    myview.setImageBitmap(mBack);
	}
	private int getColorWithOpacity(int opt){
		// ORs the colour entry picked by now_color with the opacity entry picked by opt, so both
		// must be valid indexes into their tables.
		return   pic.color_table[now_color] | (pic.op_table[opt]);
	}
}
