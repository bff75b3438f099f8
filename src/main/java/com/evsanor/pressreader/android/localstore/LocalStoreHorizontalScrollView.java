/*
 * A horizontal scroll view that does not intercept multi-touch gestures and keeps focus from
 * moving into its descendants. It reports scroll changes to an optional listener only when the
 * position actually moves.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.evsanor.pressreader.android.view.FormFieldHelper;

public class LocalStoreHorizontalScrollView extends HorizontalScrollView {

    public LocalStoreHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(true);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returning false means descendants never take focus through this view's focus requests.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Gestures with more than one pointer are never intercepted, and an exception from the
        // base class is printed and treated as not intercepting.
        if (ev.getPointerCount() <= 1) {
            try {
                result = super.onInterceptTouchEvent(ev);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return result;
    }

    FormFieldHelper.ScrollListener scrollListener;

    public void setScrollListener(FormFieldHelper.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (this.scrollListener != null) {
            // The listener fires only when the position differs from the last recorded one.
            if (this.lastScrollX != l || this.lastScrollY != t) {
                this.scrollListener.onScroll(this, l, t);
            }
        }

        // These are updated even without a listener, so one set later compares against the current
        // position.
        lastScrollX = l;
        lastScrollY = t;
    }

    int lastScrollX;
    int lastScrollY;
}
