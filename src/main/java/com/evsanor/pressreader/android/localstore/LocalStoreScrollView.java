/*
 * ScrollView that never intercepts multi-touch gestures and reports scroll changes to an optional
 * listener, passing the new top and the change since the last recorded position.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.evsanor.pressreader.android.view.FormFieldHelper;

public class LocalStoreScrollView extends ScrollView {
	FormFieldHelper.ScrollListener scrollListener;
	int scrollX;
	int scrollY;

	public LocalStoreScrollView(Context context) {
		super(context);
	}

	public LocalStoreScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocalStoreScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
			// multi-touch gestures are never intercepted
			if (ev.getPointerCount() <= 1)
				return super.onInterceptTouchEvent(ev);
			else
				return false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

	public void setScrollListener(FormFieldHelper.ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only when the position differs from the last recorded one; a move from 120 to 150
		// passes 150 and 30. The fields are updated even without a listener.
		if (scrollListener != null && (scrollX != l || scrollY != t)) {
			scrollListener.onScroll(this, t, t - scrollY);
		}
		this.scrollX = l;
		this.scrollY = t;
	}
}
