/*
 * Builds the featured store screen from four lists (top, filter, grid, bottom grid) and, on
 * phones, a row of dots that tracks scrolling in the top list. On tablets the dot row is hidden;
 * on phones the filter and grid lists are hidden instead. Each scroll state change of the top list
 * calls refreshProgress. It picks the item nearest the list start, sizes the dot row to the item
 * count capped by how many dots fit across the screen, and cross-fades the dot mapped to that
 * item. On phones it also fades the shadow in whenever the shadow's visibility changes.
 */
package com.evsanor.pressreader.android.localstore;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.DeviceInfo;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.RecyclerViewGallery;

import java.util.Arrays;

public class LocalStoreFeatured extends LinearLayout {

    public LocalStoreFeatured(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this view, so the findViewById calls below rely on the ids of that layout.
        LayoutInflater.from(context).inflate(R.layout.local_store_featured, this);

        this.topView = (ListLayoutRecyclerView) findViewById(R.id.top);
        this.topProgress = (ViewGroup) findViewById(R.id.topProgress);
        this.filterView = (ListLayoutRecyclerView) findViewById(R.id.filter);
        this.gridView = (ListLayoutRecyclerView) findViewById(R.id.grid);
        this.topProgressShadow = findViewById(R.id.topProgressShadow);
        this.gridBottomView = (ListLayoutRecyclerView) findViewById(R.id.gridBottom);

        this.filterView.getCurrentList().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // On phones only the top list and the bottom grid stay visible, the top list is given a
        // RecyclerViewGallery, and the dot row is shown.
        if (DeviceInfo.isTablet()) {
            this.topProgress.setVisibility(View.GONE);
        } else {
            this.filterView.setVisibility(View.GONE);
            this.gridView.setVisibility(View.GONE);
            this.topView.setList(new RecyclerViewGallery(getContext(), null));
            this.topProgress.setVisibility(View.VISIBLE);
        }

        // This is registered after the phone branch, so it attaches to whatever getCurrentList
        // returns at that point. Each scroll state change re-evaluates the dots.
        this.topView.getCurrentList().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                refreshProgress();
            }
        });
    }

    /**
     * Kept so a running shadow fade can be cancelled before the next one starts.
     */
    private ObjectAnimator progressShadowAnimator;
    private ListLayoutRecyclerView topView;
    private ListLayoutRecyclerView filterView;
    private ViewGroup topProgress;
    private ListLayoutRecyclerView gridView;
    private View topProgressShadow;
    private ListLayoutRecyclerView gridBottomView;

    /**
     * The item the dots currently show; -1 means none, and it is reset to -1 when the top list has
     * fewer than two items.
     */
    private int selectedIndex = -1;

    /**
     * Width of one measured dot; 0 means not measured yet.
     */
    private int dotWidth;

    /**
     * Measures a dot once and divides the screen width by its width, e.g. a 1080 px screen with 36
     * px dots gives 30 dots.
     */
    private int getProgressMaxCount() {
        if (dotWidth == 0) {
            ProgressDot dot = new ProgressDot(getContext());
            dot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // MeasureSpec value 0 is UNSPECIFIED, so the dot reports its natural wrap-content
            // width.
            dot.measure(0, 0);

            dotWidth = dot.getMeasuredWidth();
        }

        Point screenSize = DeviceInfo.getScreenSize(getContext());

        return screenSize.x / dotWidth;
    }

    public final void refreshProgress() {
        RecyclerView.Adapter adapter = this.topView.getAdapter();
        // With no adapter or a single item, the dot row is emptied rather than showing a lone dot.
        if (adapter == null || adapter.getItemCount() <= 1) {
            this.selectedIndex = -1;
            this.topProgress.removeAllViews();
        } else {
            // Requires the top list's layout manager to be a GridLayoutManager, or this cast
            // throws.
            int index = ((GridLayoutManager) this.topView.getCurrentList().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // If no holder exists for the fully visible position (including -1), it falls back to
            // the first partly visible item.
            if (this.topView.getCurrentList().findViewHolderForAdapterPosition(index) == null) {
                index = ((GridLayoutManager) this.topView.getCurrentList().getLayoutManager()).findFirstVisibleItemPosition();
            }

            // Among the neighbouring items, pick the one whose left edge is closest to the list start
            if (index != -1) {
                RecyclerView.ViewHolder minV = null;
                int minIndex = index;

                // Checks the start item, then one and two positions either side, keeping the
                // smallest absolute left edge. Ties go to the later candidate. For example, if
                // item 3 is at left 200 and item 2 at -100, item 2 wins.
                for (Integer i : Arrays.asList(index, index - 1, index + 1, index - 2, index + 2)) {
                    RecyclerView.ViewHolder v = this.topView.getCurrentList().findViewHolderForAdapterPosition(i);
                    if (v != null) {
                        if (minV != null && Math.abs(v.itemView.getLeft()) > Math.abs(minV.itemView.getLeft())) {
                            // Keeps the previous best so the assignment below does not replace it.
                            v = minV;
                        } else {
                            minIndex = i;

                            if (v.itemView.getLeft() == 0) {
                                break;
                            }
                        }

                        minV = v;
                    }
                }

                index = minIndex;
            }

            // && binds tighter than ||, so the dots are rebuilt when a new valid index differs
            // from the current one, or whenever the dot count is wrong.
            if (index >= 0 && index != this.selectedIndex || this.topProgress.getChildCount() != Math.min(adapter.getItemCount(), getProgressMaxCount())) {
                // Turns -1 into 0 when only the dot count needed fixing.
                this.selectedIndex = Math.max(0, index);

                while (this.topProgress.getChildCount() < Math.min(adapter.getItemCount(), getProgressMaxCount())) {
                    ProgressDot dot = new ProgressDot(getContext());
                    this.topProgress.addView(dot);
                    // The cast requires topProgress to be a LinearLayout, since addView supplies
                    // its layout params.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();

                    params.bottomMargin = DeviceInfo.dpToPx(12);
                }

                // Extra dots are removed from the end.
                while (this.topProgress.getChildCount() > Math.min(adapter.getItemCount(), getProgressMaxCount())) {
                    this.topProgress.removeViewAt(this.topProgress.getChildCount() - 1);
                }

                // Map the selected item onto one of the progress dots
                int selectedIndex = Math.min(topProgress.getChildCount() - 1, Math.round(this.selectedIndex * topProgress.getChildCount() * 1.0f / adapter.getItemCount()));

                // The target dot scales the item index by dots per item, e.g. item 20 of 40 with
                // 30 dots gives round(15.0) = 15, clamped to the last dot.
                for (int i = 0; i < this.topProgress.getChildCount(); i++) {
                    ProgressDot dot = (ProgressDot) this.topProgress.getChildAt(i);
                    boolean selected = (selectedIndex == i);
                    // Only dots whose state changes are animated, so repeated calls do not restart
                    // their fades.
                    if (dot.selected != selected) {
                        dot.selected = selected;
                        dot.selectedDot.animate().alpha(dot.selected ? 1 : 0);
                        dot.unselectedDot.animate().alpha(dot.selected ? 0 : 1);
                    }
                }
            }
        }

        if (!DeviceInfo.isTablet()) {
            // The shadow is visible for any non-empty list, even a single item whose dots were
            // cleared.
            int visibility = (adapter != null && adapter.getItemCount() > 0) ? View.VISIBLE : View.INVISIBLE;
            if (visibility != this.topProgressShadow.getVisibility()) {
                if (this.progressShadowAnimator != null) {
                    this.progressShadowAnimator.cancel();
                }

                this.topProgressShadow.setVisibility(visibility);

                // A fade from transparent to opaque over 600 ms starts on each visibility change.
                this.progressShadowAnimator = ObjectAnimator.ofFloat(this.topProgressShadow, "alpha", 0, 1);
                this.progressShadowAnimator.setDuration(600);
                this.progressShadowAnimator.start();
            }
        }
    }

    /**
     * Two stacked views, of which only the unselected one starts visible; selected records which
     * one is faded in, so refreshProgress animates only on a change.
     */
    private final class ProgressDot extends RelativeLayout {

        View selectedDot;
        View unselectedDot;
        boolean selected;

        public ProgressDot(Context context) {
            super(context, null);

            LayoutInflater.from(context).inflate(R.layout.progress_dot, this);

            this.selectedDot = findViewById(R.id.dotSelected);
            this.unselectedDot = findViewById(R.id.dotUnSelected);
            this.selectedDot.setAlpha(0);
        }
    }

    public ListLayoutRecyclerView getFilterView() {
        return this.filterView;
    }

    /**
     * refreshProgress reads the adapter of this list, and inside this class only scroll state
     * changes call it.
     */
    public ListLayoutRecyclerView getTopView() {
        return topView;
    }

    public ListLayoutRecyclerView getGridView() {
        return gridView;
    }

    public ListLayoutRecyclerView getGridBottomView() {
        return gridBottomView;
    }
}
