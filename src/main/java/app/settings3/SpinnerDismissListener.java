/*
 * When a spinner's popup closes, it clears focus from the anchor view and tells the spinner's
 * focus listener that the spinner lost focus.
 */
package app.settings3;

import android.view.View;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.view.EditTextSpinner;

public final class SpinnerDismissListener implements PopupWindow.OnDismissListener {
    public final View anchorView;
    public final EditTextSpinner spinner;

    public SpinnerDismissListener(EditTextSpinner editTextSpinner, View view) {
        this.spinner = editTextSpinner;
        this.anchorView = view;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        EditTextSpinner editTextSpinner = this.spinner;
        // Without a focus listener on the spinner, nothing happens and the anchor keeps its focus.
        if (editTextSpinner.focusChangeListener != null) {
            this.anchorView.clearFocus();
            // The spinner, not the anchor, is reported as the view that lost focus, the same way
            // SpinnerFocusListener reports it.
            editTextSpinner.focusChangeListener.onFocusChange(editTextSpinner, false);
        }
    }
}
