/*
 * Layout listener that, when a view's height changes, posts the presenter's pending-welcome check
 * to that view.
 */
package hotspot;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final HotzonePopupPresenter presenter;
    public final View view;

    public LayoutChangeListener(HotzonePopupPresenter hotzonePopupPresenter, View view) {
        this.presenter = hotzonePopupPresenter;
        this.view = view;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Re-run the pending welcome once the view height has changed
        if ((i2 - i4) - (i6 - i8) != 0) {
            // Posting defers the check until after the current layout pass.
            this.view.post(this.presenter::showPendingWelcome);
        }
    }
}
