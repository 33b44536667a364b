/*
 * Renders a filled black circle on a white square bitmap and keeps its pixels as an int array.
 * That array can then be read through getPixel.
 */
package com.evratec.phoneca;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Vector {
	int[] pixel = null;
	Paint pnt = null;
	public Vector() {
		pnt = new Paint();
		pnt.setColor(Color.BLACK);
		pnt.setStyle(Paint.Style.FILL);
		pnt.setStrokeWidth(1.0f);
	}
	public void setPixel(int border) {
		// Sizes below 4 are raised to 4, so border 2 yields a 4x4 (16-entry) array.
		if(border<4)
			border = 4;
		
		// The array is allocated before the bitmap, so if bitmap creation fails the swallowed
		// exception leaves pixel as an all-zero array of the new size.
		try {
			pixel = new int[border*border];
			Bitmap bit = Bitmap.createBitmap(border, border, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bit);
			c.drawColor(Color.WHITE);
			c.drawCircle(border/2, border/2, border/2, pnt);
			bit.getPixels(pixel, 0, border, 0, 0, border, border);
		} catch (Exception e) {}
		
	}
	
	public int[] getPixel() {
		return pixel;
	}
}
