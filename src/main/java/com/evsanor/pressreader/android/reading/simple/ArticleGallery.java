/*
 * Shows article gallery pages in a ViewPager on a black background, spaced 10 dp apart and
 * animated by GalleryPageTransformer. It also reports the widest an image may be, taken from the
 * visible window frame of the activity that hosts its context.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import pager.GalleryPageTransformer;

public class ArticleGallery extends ViewPager {

    public boolean pagingEnabled;

    public ArticleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setPageMargin(app.text.util.DeviceInfo.dpToPx(10));
        // Passing true makes the pager draw pages from last to first.
        setPageTransformer(true, new GalleryPageTransformer());
    }

    public static int imageMaxWidthOf(ArticleGallery gallery) {
        return gallery.getImageMaxWidth();
    }

    private Rect getDisplayRectangle() {
        Rect rect = new Rect();
        common.context.ActivityLookup.getActivity(getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * For example, a visible frame 1080 pixels wide returns 1080, while a zero-width frame returns
     * the display width instead.
     */
    private int getImageMaxWidth() {
        int width = getDisplayRectangle().width();
        // an empty visible frame falls back to the screen width
        return width == 0 ? getResources().getDisplayMetrics().widthPixels : width;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
