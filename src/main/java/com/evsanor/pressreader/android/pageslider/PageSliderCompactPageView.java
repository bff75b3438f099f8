/*
 * Page view for the compact slider: it swaps in the compact page layout and sizes its image from
 * the page bitmap bounds at the compact item height, a pixel value read once from app resources
 * when the class loads. getPageImageHeight is not overridden, so thumbnails still load at the
 * default height.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;

import app.di5.AppContainer;

import app.imageloader.PageBitmaps;

import com.evsanor.pressreader.android.R;

public class PageSliderCompactPageView extends PageSliderPageView {

    /**
     * Read through AppContainer at class initialization, so the container must be set up before
     * this class is first used.
     */
    public static final int COMPACT_IMAGE_HEIGHT = AppContainer
            .getInstance().appContext
            .getResources()
            .getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);

    static {
        AppContainer
                .getInstance().appContext
                .getResources()
                .getDimensionPixelOffset(R.dimen.slider_compact_item_width);
    }

    public PageSliderCompactPageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_slider_page_compact;
    }

    // used for binding calculations
    @Override
    public final int computeImageWidth() {
        return PageBitmaps.buildBoundsOptions(
                page.issue.getMyLibraryItem(), page.index,
                COMPACT_IMAGE_HEIGHT
        ).outWidth;
    }
}
