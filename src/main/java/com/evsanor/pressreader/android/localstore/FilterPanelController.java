/*
 * Controls a filter panel that slides horizontally by translationX, from 0 (fully open) to minus
 * the grid width (fully closed). Drags move it directly. settlePanel snaps it to one end, either
 * at once or through a delayed handler message that starts a 400 ms decelerating animation. Every
 * move goes through MyAnimation, so the ScrollListener hears each position together with the
 * width. On tablets the panel spans the grid width, and the main list is offset by that width
 * while the panel is enabled; on phones the panel hides when its list is empty.
 */
package com.evsanor.pressreader.android.localstore;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;
import android.view.animation.DecelerateInterpolator;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

public final class FilterPanelController {
    public FilterPanelView panelView;
    /**
     * Optional; while null, moves are not reported.
     */
    public ScrollListener scrollListener;
    final GridMetrics screenSize;
    /**
     * At most one snap animation at a time; it is cancelled and cleared before a new snap or a
     * direct move.
     */
    ObjectAnimator scrollAnimator;
    /**
     * May be null; then the first-item check and the list offset are skipped.
     */
    ListLayoutRecyclerView listRecycler;
    final MyAnimation animation = new MyAnimation();
    private final int scrollMessageId = 10000;
    /**
     * Handles the delayed snap message from settlePanel, whose obj is the target translation as an
     * Integer.
     */
    private final Handler handler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    int x = (Integer) msg.obj;
                    if (scrollAnimator != null) {
                        scrollAnimator.cancel();
                        scrollAnimator = null;
                    }
                    float translationX = FilterPanelController.this.panelView.getTranslationX();
                    if (listRecycler != null) {
                        // Looks up layout position 0; if that item is not laid out, the requested
                        // target stands.
                        RecyclerView.ViewHolder viewHolderForAdapterPosition = listRecycler.getCurrentList().findViewHolderForLayoutPosition(0);
                        if (viewHolderForAdapterPosition != null) {
                            int left = viewHolderForAdapterPosition.itemView.getLeft();
                            // The first item sits right beside the panel, so the panel stays open
                            if (left >= 0 && left <= screenSize.getWidth() + DeviceUtils.dpToPx(20)) {
                                x = 0;
                            }
                        }
                    }
                    if (!((Integer) x).equals(translationX)) {
                        // ObjectAnimator drives the property name "scrollX" by calling
                        // MyAnimation.setScrollX, which is why that class carries @Keep.
                        scrollAnimator = ObjectAnimator.ofFloat(FilterPanelController.this.animation, "scrollX", new float[]{translationX, (float) x});
                        scrollAnimator.setDuration(400).setInterpolator(new DecelerateInterpolator());
                        scrollAnimator.start();
                        break;
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    /**
     * Set by showHeader; once true, an empty panel list stays visible unless the panel is
     * disabled.
     */
    private boolean headerShown;
    /**
     * Starts true; when false, the panel list is hidden and the main list offset is 0.
     */
    private boolean panelEnabled = true;

    public FilterPanelController(FilterPanelView filterPanelView, GridMetrics gridMetrics, ListLayoutRecyclerView listLayoutRecyclerView) {
        this.panelView = filterPanelView;
        this.screenSize = gridMetrics;
        this.listRecycler = listLayoutRecyclerView;
        // Content is inset by the navigation bar width, e.g. grid width 800 and bar 80 give a 720
        // px list.
        if (DeviceUtils.isTablet()) {
            this.panelView.getLayoutParams().width = this.screenSize.getWidth();
            this.panelView.setPadding(ActivityProvider.app.getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width), 0, 0, 0);
            this.panelView.getListLayout().getCurrentList().getLayoutParams().width = this.screenSize.getWidth() - ActivityProvider.app.getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width);
            this.panelView.getListLayout().setVisibility(0);
            this.panelView.getListLayout2().setVisibility(0);
        }
    }

    public final boolean isOpen() {
        // Open means any part is showing: with width 800, -799 is open and -800 is closed.
        return this.panelView.getTranslationX() > ((float) (-this.screenSize.getWidth()));
    }

    public final void showHeader() {
        this.headerShown = true;
        this.panelView.setHeaderVisibility(0);
    }

    public final void dragBy(float f) {
        // Clamped to [-width, 0]: with width 800 at -100, dragBy(150) gives 0 and dragBy(-900)
        // gives -800.
        float max = Math.max(Math.min(0.0f, this.panelView.getTranslationX() + f), (float) (-this.screenSize.getWidth()));
        this.animation.setScrollX(max);
    }

    /** Opens the panel fully, at once. */
    public final void show() {
        cancelAnimation();
        this.animation.setScrollX(0);
    }

    /** Closes the panel fully, at once. */
    public final void hide() {
        cancelAnimation();
        this.animation.setScrollX(-this.screenSize.getWidth());
    }

    /**
     * Drops a pending delayed snap and stops a running one, so neither overrides a later direct
     * move.
     */
    public final void cancelAnimation() {
        this.handler.removeMessages(10000);
        if (this.scrollAnimator != null) {
            this.scrollAnimator.cancel();
            this.scrollAnimator = null;
        }
    }

    public final void updateWidth() {
        cancelAnimation();
        // Tablets only, and only when the grid width changed; the inner list stays narrower by the
        // navigation bar width.
        if (DeviceUtils.isTablet()) {
            int width = this.screenSize.getWidth();
            if (width != this.panelView.getLayoutParams().width) {
                this.panelView.getLayoutParams().width = width;
                this.panelView.getListLayout().getCurrentList().getLayoutParams().width = width - ActivityProvider.app.getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width);
            }
        }
    }

    /** After the list items change: shows or hides the panel and its list for the new items. */
    public final void update() {
        updateVisibility();
    }

    public final void updateVisibility() {
        RecyclerView.Adapter adapter = this.panelView.getListLayout().getAdapter();
        if (adapter != null) {
            // Hidden (8) when the adapter is empty and no header was shown, or when the panel is
            // disabled; otherwise visible.
            this.panelView.getListLayout().setVisibility(!this.headerShown && adapter.getItemCount() == 0 ? 8 : !this.panelEnabled ? 8 : 0);
            if (this.listRecycler != null) {
                RecyclerView.Adapter adapter2 = this.listRecycler.getAdapter();
                if (adapter2 != null) {
                    ((OffsetListener) adapter2).setListOffset(DeviceUtils.isTablet() && this.panelEnabled ? this.screenSize.getWidth() : 0);
                }
            }
            // On phones the whole panel hides when its list is empty, whether or not the header
            // was shown.
            if (!DeviceUtils.isTablet()) {
                this.panelView.setVisibility(adapter == null || adapter.getItemCount() <= 0 ? 8 : 0);
            }
        }
    }

    /**
     * Moves a partly dragged panel fully open or fully closed, right away or after the given delay.
     */
    public final void settlePanel(int delayMillis, boolean z, boolean z2) {
        // Does nothing on phones.
        if (DeviceUtils.isTablet()) {
            cancelAnimation();
            float translationX = this.panelView.getTranslationX();
            // Acts when z forces opening and the panel is not at 0, or when the panel is partly
            // open, strictly between -width and 0.
            if ((z && translationX != 0.0f) || (translationX < 0.0f && (((float) this.screenSize.getWidth()) + translationX) > 0.0f)) {
                int i;
                // Opens if more than half shows: with width 800, -300 shows 500 and opens, while
                // -500 shows 300 and closes; exactly half closes.
                if (z || ((float) this.screenSize.getWidth()) + translationX > ((float) this.screenSize.getWidth()) / 2.0f) {
                    i = 0;
                } else {
                    i = -this.screenSize.getWidth();
                }
                // z2 picks the delayed, animated path through the handler; otherwise the move is
                // immediate.
                if (z2) {
                    this.handler.sendMessageDelayed(Message.obtain(this.handler, 10000, Integer.valueOf(i)), (long) delayMillis);
                } else {
                    this.animation.setScrollX(i);
                }
            }
        }
    }

    public interface OffsetListener {
        void setListOffset(int i);
    }

    public interface ScrollListener {
        void onScrolled(float f, int i);
    }

    @Keep
    private class MyAnimation {
        public void setScrollX(float f) {
            FilterPanelController.this.panelView.setTranslationX(f);
            if (FilterPanelController.this.scrollListener != null) {
                FilterPanelController.this.scrollListener.onScrolled(f, FilterPanelController.this.screenSize.getWidth());
            }
        }
    }
}
