/*
 * Configures the compact page slider: a strip with no section view, whose items are sized from
 * page bitmap bounds at the compact image height. It plugs its own layout, item decoration and
 * adapter into PageSliderView through overrides. The adapter's selection handler updates the
 * controller, notifies the listener and refreshes the adapters, then schedules a scroll to the
 * chosen page even if one of those steps throws. ItemSpacing pulls neighbouring items together
 * with negative horizontal offsets.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.article.Page;

import app.imageloader.PageBitmaps;

import app.navigation2.Navigator2;

import app.pageslider.events.PageSliderAdapter;
import app.pageslider.events.PageViewHolder;
import app.pageslider.events.PageVisibilityHolder;

import app.text.util.DeviceInfo;

import com.evsanor.pressreader.android.R;

public class PageSliderCompact extends PageSliderView {
    public PageSliderCompact(Context context, AttributeSet attributeSet) {
        // The section view is looked up after super returns, so the inflated layout must contain
        // sectionViewParent or the call below fails on a null view.
        super(context, attributeSet);

        // Compact slider doesn't have a section view
        findViewById(R.id.sectionViewParent).setVisibility(GONE);
    }

    @Override
    public final RecyclerView.ItemDecoration createPageDecoration() {
        return new ItemSpacing();
    }

    @Override
    public int getLayout() {
        return R.layout.page_slider_compact;
    }

    @Override
    public final PageSliderAdapter createPageAdapter() {
        return new PageSliderAdapter(Navigator2.HostLookup.findActivity(getContext()), controller) {
            @Override
            public final int getPageWidth(Page page) {
                // Width of the page bitmap's bounds scaled to COMPACT_IMAGE_HEIGHT;
                // PageSliderCompactPageView.computeImageWidth uses the same call, so the adapter's
                // width and the bound view's width agree.
                return PageBitmaps.buildBoundsOptions(
                        page.issue.getMyLibraryItem(), page.index,
                        PageSliderCompactPageView.COMPACT_IMAGE_HEIGHT
                ).outWidth;
            }

            @Override
            public final PageViewHolder createPageViewHolder() {
                // Inflated with a null parent, so the root layout params in
                // page_slider_compact_pages are not resolved against the RecyclerView.
                return new PageVisibilityHolder(LayoutInflater.from(PageSliderCompact.this.getContext())
                        .inflate(R.layout.page_slider_compact_pages, null));
            }

            @Override
            public final void onPageSelected(PageSliderPageView pageView) {
                // The scroll sits in finally, so it runs even when setting the page, the listener
                // or the refresh throws; the exception still propagates after it.
                try {
                    controller.setCurrentPage(pageView.page);
                    if (listener != null) listener.onPageSelected(pageView.page);
                    // Set before refreshAdapters so the refresh sees pageList as the scrolling
                    // view.
                    scrollingView = pageList;
                    refreshAdapters(false, false);
                } finally {
                    scheduleScrollToPage(pageView.page.index);
                }
            }
        };
    }

    @Override
    public int getPagesHeight() {
        Resources r = getResources();
        // Reads the same dimension as PageSliderCompactPageView.COMPACT_IMAGE_HEIGHT, so the strip
        // height matches the height the item widths are scaled to.
        return r.getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);
    }

    @Override
    public final boolean isTabletLayout() {
        // Reports a tablet layout on every device.
        return true;
    }

    /**
     * No-op: nothing is reset when the base class asks to return to pages.
     */
    @Override
    public final void resetToPages() {
    }

    // Inner pages overlap their neighbours by 8dp on each side; the first and last page keep an 8dp outer margin
    public static final class ItemSpacing extends RecyclerView.ItemDecoration {

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Layout position, not adapter position, so the first and last checks follow what is
            // laid out.
            final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // With d as 8dp: a middle item gets (-d, -d), the first gets (+d, -d), the last gets
            // (-d, +d); a one-item list matches position 0 first, so it gets (+d, -d).
            int left = -DeviceInfo.dpToPx(8);
            int right = -DeviceInfo.dpToPx(8);
            if (position == 0) {
                left = DeviceInfo.dpToPx(8);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                right = DeviceInfo.dpToPx(8);
            }
            // Top and bottom offsets stay 0; only horizontal spacing changes.
            outRect.set(left, 0, right, 0);
        }

    }
}
