/*
 * Repositions an open spinner popup after its view changes size, by posting work back to the
 * spinner.
 */
package app.settings3;

import android.view.View;
import android.widget.ListPopupWindow;

import com.evsanor.pressreader.android.view.EditTextSpinner;

public final class SpinnerLayoutChangeListener implements View.OnLayoutChangeListener {
    public final View anchorView;
    public final EditTextSpinner spinner;

    public SpinnerLayoutChangeListener(EditTextSpinner editTextSpinner, View view) {
        this.spinner = editTextSpinner;
        this.anchorView = view;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int staticFlags = EditTextSpinner.STATIC_FLAGS;
        EditTextSpinner editTextSpinner = this.spinner;
        // Only react to real size changes of a laid-out view
        if (((top - bottom) != (oldTop - oldBottom) || (left - right) != (oldLeft - oldRight)) && right - left > 0 && bottom - top > 0) {
            ListPopupWindow listPopupWindow = editTextSpinner.popupWindow;
            if (listPopupWindow != null && listPopupWindow.isShowing()) {
                // The runnable is posted rather than run at once, so it executes on the UI thread
                // after the current layout callback returns. It runs only while the popup is still
                // showing.
                editTextSpinner.post(new com.facebook.MainThreadRunnable(2, editTextSpinner, this.anchorView));
            }
        }
    }
}
