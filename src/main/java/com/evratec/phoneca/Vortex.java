/*
 * Serializable record of one drawn item: position, drawing flag, border size, colour, mode string
 * and optional text.
 */
package com.evratec.phoneca;

import java.io.Serializable;

//저장 객체
public class Vortex implements  Serializable{
	public float x;
	public float y;
	public int isDraw;
	public int border;
	public int color;
	public int bg_num;
	public String mode;
	public String text;
	
	public Vortex(float x,float y,int isTouch, int border,int color,String mode,String text){
		this.x=x;
		this.y=y;
		this.isDraw=isTouch;
		this.border=border;
		this.color=color;
		this.mode=mode;
		this.text = text;
	}
	
	/**
	 * Leaves text null, unlike the seven-argument form.
	 */
	public Vortex(float x,float y,int isTouch, int border,int color,String mode){
		this.x=x;
		this.y=y;
		this.isDraw=isTouch;
		this.border=border;
		this.color=color;
		this.mode=mode;
		
	}
	/**
	 * Only mode is set; numbers stay zero, text stays null, and bg_num is never set by any
	 * constructor.
	 */
	public Vortex(){
		mode = "blank";
	} 
}
