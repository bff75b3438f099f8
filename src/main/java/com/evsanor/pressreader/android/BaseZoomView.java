/*
 * Abstract base for the zoomed page view. It declares listeners for page clicks, article clicks,
 * zoom closing and zoom closed, and it stores one of each along with the current page and the
 * orientation. Positioning, scaling, showing, hiding and recycling are left to subclasses. Unlike
 * the newspaper view, it starts with article highlighting off and touch processing off. In this
 * class, touches become enabled only when the runnable posted by disableOnTouchEvents runs.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Page;

public abstract class BaseZoomView extends View implements NewspaperViewCommon {

    public interface OnPageClickedListener {
        public void onPageClicked(Page page);
    }
    
    public interface OnArticleClickedListener {
        public void onArticleClicked(Article article);
    }
    
    public interface OnZoomClosedListener {
        public void onZoomClosed();
    }
    
    public interface OnZoomClosingListener {
        public void onZoomClosing();
    }
    
    private boolean mIsRightToLeftOrientation;
    protected OnPageClickedListener mOnPageClickedListener;
    protected OnArticleClickedListener mOnArticleClickedListener;
    protected OnZoomClosedListener mOnZoomClosedListener;
    protected OnZoomClosingListener mOnZoomClosingListener;
    protected Page mCurrentPage;
    protected boolean mHightlightArticles = false;
	protected boolean processOnTouchEvents = false;


    public BaseZoomView(Context context) {
        super(context);
    }

    public BaseZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnZoomClosedListener(OnZoomClosedListener listener) {
        mOnZoomClosedListener = listener;
    }
    
    public void setOnZoomClosingListener(OnZoomClosingListener listener) {
        mOnZoomClosingListener = listener;
    }
    
    public void setOnPageClickedListener(OnPageClickedListener listener) {
        mOnPageClickedListener = listener;
    }
    
    public void setOnArticleClickedListener(OnArticleClickedListener listener) {
        mOnArticleClickedListener = listener;
    }    
    
    @Override
    public void setHighlightArticles(boolean highlight) {
        mHightlightArticles = highlight;
    }
    
    @Override
    public int getCurrentPageNumber() {
        // Returns 0 when no page has been set.
        return mCurrentPage != null ? mCurrentPage.getNumber() : 0;
    }

    /**
     * The delay is in milliseconds. The runnable that sets the flag runs on the UI thread through
     * the view's message queue; because the flag starts false here, calling this is what first
     * turns touches on.
     */
    protected void disableOnTouchEvents(long delay) {
    	processOnTouchEvents = false;
    	postDelayed(new Runnable() {
    		@Override
			public void run() {
    			processOnTouchEvents = true;
    		}
    	}, delay);
    }
    
    public abstract void setCurrentPage(Page page);
    public abstract void setCurrentPosition(RectF position);
    public abstract void setOriginalPosition(RectF position);
    public abstract void setScale(float scale, float pivotX, float pivotY);
    public abstract void hide();
    public abstract void show();
    public abstract void recycle();
    
	/**
	 * False unless setRightToLeftOrientation has been called.
	 */
	public boolean isRightToLeftOrientation() {
		return mIsRightToLeftOrientation;
	}

	public void setRightToLeftOrientation(boolean isRightToLeftOrientation) {
		this.mIsRightToLeftOrientation = isRightToLeftOrientation;
	}
    
}
