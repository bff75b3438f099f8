/*
 * Keeps one shared Handler, which init creates once on the calling thread's looper and getHandler
 * returns.
 */
package com.evsanor.pressreader.android.core;

import android.os.Handler;

public class HandlerHolder {
	
	public static Handler mHandler;
	
	private HandlerHolder(){}
	
	public static void init(){
		if(mHandler == null){
			mHandler = new Handler();
		}
	}
	
	public static Handler getHandler(){
		return mHandler;
	}
	
	
}
