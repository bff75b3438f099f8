/*
 * Forwards focus changes to the spinner's own focus listener, if one is set.
 */
package app.settings3;

import android.view.View;

import com.evsanor.pressreader.android.view.EditTextSpinner;

public final class SpinnerFocusListener implements View.OnFocusChangeListener {
    public final EditTextSpinner spinner;

    public SpinnerFocusListener(EditTextSpinner editTextSpinner) {
        this.spinner = editTextSpinner;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        EditTextSpinner editTextSpinner = this.spinner;
        View.OnFocusChangeListener onFocusChangeListener = editTextSpinner.focusChangeListener;
        if (onFocusChangeListener != null) {
            // The spinner replaces the view that actually changed focus, so the spinner's listener
            // always sees the spinner.
            onFocusChangeListener.onFocusChange(editTextSpinner, hasFocus);
        }
    }
}
