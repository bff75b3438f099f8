/*
 * Runnable that forces a redraw and a new layout pass on up to four views. Only the title view is
 * required; each of the other three is skipped when null.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

public final class ViewRefreshRunnable implements Runnable {

    public final TextView titleView;

    public final TextView detailView;

    public final View footerView;

    public final View bodyView;

    public ViewRefreshRunnable(TextView textView, TextView textView2, View view, View view2) {
        this.titleView = textView;
        this.detailView = textView2;
        this.footerView = view;
        this.bodyView = view2;
    }

    @Override
    public final void run() {
        // No null check is made here, so the title view must be non-null.
        View view = this.titleView;
        view.invalidate();
        view.requestLayout();
        View view2 = this.detailView;
        if (view2 != null) {
            view2.invalidate();
        }
        if (view2 != null) {
            view2.requestLayout();
        }
        View view3 = this.footerView;
        if (view3 != null) {
            view3.invalidate();
        }
        if (view3 != null) {
            view3.requestLayout();
        }
        View view4 = this.bodyView;
        if (view4 != null) {
            view4.invalidate();
        }
        if (view4 != null) {
            view4.requestLayout();
        }
    }
}
