/*
 * Gives the slider's first page item extra room on its left and its last item extra room on its
 * right, each equal to that item's own spacing, so the strip has margins at both ends.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pageslider.events.PageSliderAdapter;
import app.pageslider.events.PageSliderItem;

public final class PageItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();

        PageSliderAdapter adapter = (PageSliderAdapter) parent.getAdapter();
        final PageSliderItem item = adapter.getItem(position);

        int left = 0;
        int right = 0;
        // With only one item, only the left margin is applied, because position 0 is tested first.
        if (position == 0) {
            left = item.spacing;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            right = item.spacing;
        }

        outRect.set(left, 0, right, 0);
    }
}
