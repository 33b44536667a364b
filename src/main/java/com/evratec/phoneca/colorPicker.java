/*
 * Dialog that shows a grid of colour swatches and reports the picked one. The grid's items come
 * from picture.color_table, and now_color is an index into that table, not a colour value. Tapping
 * a cell passes its position to the listener and dismisses the dialog. The close button only
 * dismisses, so the listener is not called.
 */
package com.evratec.phoneca;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

public class colorPicker extends Dialog{
	

	private GridView g;
	private ImageAdapter mImageAdapter;

	private picture pic;
	private int now_color;
	private Context mContext;

	
	private int select = -1;

	private Button btn_close;
	
	private OnColorChangedListener mListener; 
	
	/**
	 * n is the table index of the current colour, used both to scroll the grid and to mark its
	 * cell.
	 */
	public colorPicker(Context context,OnColorChangedListener l, int n) {
		super(context);
		mContext = context;
		mListener = l;
		now_color = n;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorlist);
		
		pic = new picture();
		
		g = (GridView) findViewById(R.id.gallery);
		
		mImageAdapter = new ImageAdapter(mContext);
		
		
		g.setAdapter(mImageAdapter);
		g.setSelection(now_color);
		
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView arg0, View arg1, int arg2,
						long arg3) {
						// The listener receives the table position, not an RGB value; the caller
						// must look the colour up in the same table.
						mListener.colorChanged(arg2);
						dismiss();
				}
		
			});
		btn_close = (Button) findViewById(R.id.Btn_Close);
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}

	/**
	 * Supplies one swatch per color_table entry; item and id are both just the position.
	 */
	public class ImageAdapter extends BaseAdapter {
		
		private Context mContext;
		
		public ImageAdapter(Context c) {
			mContext = c;
		}
		
		@Override
		public int getCount() {
			return pic.color_table.length;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setPosition(int position)
		{
		}
		
		private ImageView iv;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new ImageView is built on every call and convertView is not reused.
			iv = new ImageView(mContext);
			// The current colour's cell gets the highlighted frame drawable, every other cell the
			// plain one.
			if(now_color == position) {
				
				iv.setImageResource(R.drawable.color_bg_on2);
			}
			else {
				iv.setImageResource(R.drawable.color_bg);
			}
				
			// Forces full alpha: a table entry 0x00FF00 becomes 0xFF00FF00, opaque green.
			iv.setBackgroundColor(0xff<<24|pic.color_table[position]);
			
			// These are raw pixel sizes, not density-scaled.
			iv.setLayoutParams(new AbsListView.LayoutParams(60,60));
					
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			
			return iv;
		}
	}

	public interface OnColorChangedListener {
		 void colorChanged(int color);
 	}
	
}
