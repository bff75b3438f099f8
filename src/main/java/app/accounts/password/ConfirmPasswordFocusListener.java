/*
 * Focus listener that checks the two password fields of a change-password form match. Gaining
 * focus clears the error on the form's extraLayout, and losing focus sets a not-matching error
 * there when the confirm field's text differs from the extra field's text.
 */
package app.accounts.password;

import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;

public final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    public final ChangePasswordView changePasswordView;

    public ConfirmPasswordFocusListener(ChangePasswordView changePasswordView) {
        this.changePasswordView = changePasswordView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ChangePasswordView changePasswordView = this.changePasswordView;
        // Regaining focus always clears the message, so the user edits without a stale error.
        // Losing focus with equal texts, including both empty, leaves the error as it is.
        if (hasFocus) {
            changePasswordView.extraLayout.setError(null);
        } else if (!changePasswordView.confirmPasswordLayout.getEditText().getText().toString().equals(changePasswordView.extraLayout.getEditText().getText().toString())) {
            changePasswordView.extraLayout.setError(ChangePasswordView.getString(R.string.error_passwords_not_match));
        }
    }
}
