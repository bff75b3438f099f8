/*
 * Abstract base for the page-turning newspaper view. It defines the callback interfaces through
 * which the view reports page clicks, article clicks, double taps, zoom-in progress and page
 * changes, and it holds one listener of each kind along with the current page and the reading
 * orientation. Drawing, navigation and paging are left to subclasses, which read the protected
 * fields and call the stored listeners. Each setter replaces any earlier listener of its kind.
 * Touch handling is gated by processOnTouchEvents, which disableOnTouchEvents clears and then sets
 * again from a delayed runnable.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Page;

public abstract class BaseNewspaperView extends View implements NewspaperViewCommon {

    public interface OnPageClickedListener {
        public void onPageClicked(Page page);
    }
    
    public interface OnArticleClickedListener {
        public void onArticleClicked(Article article);
    }
    
    public interface OnPageDoubleClickedListener {
        public void onPageDoubleClicked(Page page, float touchX, float touchY);
    }
    
    public interface OnPageZoomInStartedListener {
        public void onPageZoomInStarted(Page page);
    }

    public interface OnPageZoomInFinishedListener {
        public void onPageZoomInFinished(Page page, RectF originalPosition);
    }

    public interface OnPageZoomInCanceledListener {
        public void onPageZoomInCanceled();
    }    
    
    public interface OnPageChangedListener {
        public void onPageChanged(Page page);
    }
    
    private boolean mIsRightToLeftOrientation;
    protected OnPageClickedListener mOnPageClickedListener;
    protected OnArticleClickedListener mOnArticleClickedListener;
    protected OnPageDoubleClickedListener mOnPageDoubleClickedListener;
    protected OnPageZoomInStartedListener mOnPageZoomInStartedListener;
    protected OnPageZoomInFinishedListener mOnPageZoomInFinishedListener;
    protected OnPageZoomInCanceledListener mOnPageZoomInCanceledListener;    
    protected OnPageChangedListener mOnPageChangedListener;
    protected Page mCurrentPage;
    /**
     * Articles are highlighted by default until setHighlightArticles turns this off.
     */
    protected boolean mHightlightArticles = true;
    /**
     * Starts true; in this class only disableOnTouchEvents changes it, clearing it and restoring
     * it after a delay.
     */
    protected boolean processOnTouchEvents = true;

    public BaseNewspaperView(Context context) {
        super(context);
    }

    public BaseNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setOnPageClickedListener(OnPageClickedListener listener) {
        mOnPageClickedListener = listener;
    }
    
    public void setOnArticleClickedListener(OnArticleClickedListener listener) {
        mOnArticleClickedListener = listener;
    }

    public void setOnPageDoubleClickedListener(OnPageDoubleClickedListener listener) {
        mOnPageDoubleClickedListener = listener;
    }

    public void setOnPageZoomInStartedListener(OnPageZoomInStartedListener listener) {
        mOnPageZoomInStartedListener = listener;
    }

    public void setOnPageZoomInFinishedListener(OnPageZoomInFinishedListener listener) {
        mOnPageZoomInFinishedListener = listener;
    }

    public void setOnPageZoomInCanceledListener(OnPageZoomInCanceledListener listener) {
        mOnPageZoomInCanceledListener = listener;
    }
    
    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListener = listener;
    }
    
    @Override
    public void setHighlightArticles(boolean highlight) {
        mHightlightArticles = highlight;
    }
    
    @Override
    public int getCurrentPageNumber() {
        // With no current page set, this returns 0 instead of failing.
        return mCurrentPage != null ? mCurrentPage.getNumber() : 0;
    }
         
    /**
     * This is a saturating curve: the result grows with value and approaches maxValue, reaching
     * exactly half of it when value equals halfSaturation. For example, with halfSaturation 100
     * and maxValue 50, a value of 100 gives 25 and a value of 300 gives 37.5.
     */
    protected float getValueByRawValue(float value, float halfSaturation, float maxValue) {
        return maxValue * value / (halfSaturation + value);
    }   
    
    /**
     * The delay is in milliseconds. The re-enabling runnable goes on the view's message queue, so
     * the flag is restored on the UI thread.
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
    
    @Override
    public abstract void setPaddingTop(int value);

    public abstract RectF getPosition();
    public abstract boolean showPrev();
    public abstract boolean showNext();
    public abstract void recycle();
    public abstract void setCurrentPage(Page page);
    public abstract void restore();
    
	/**
	 * False unless setRightToLeftOrientation has been called; subclasses read it to decide the
	 * paging direction.
	 */
	public boolean isRightToLeftOrientation() {
		return mIsRightToLeftOrientation;
	}

	public void setRightToLeftOrientation(boolean isRightToLeftOrientation) {
		this.mIsRightToLeftOrientation = isRightToLeftOrientation;
	}
    
}
