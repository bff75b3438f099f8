/*
 * Scale gesture detector that reports any IllegalArgumentException from touch handling and returns
 * false instead of throwing.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import logging.Logger;

public final class SafeScaleDetector extends ScaleGestureDetector {

	public SafeScaleDetector(Context context, OnScaleGestureListener listener) {
		super(context, listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch(IllegalArgumentException e) {
			Logger.report(e);
		}
		return false;
	}

}
