/*
 * Focus listener that enforces a minimum length on the form's confirm-password field. Gaining
 * focus clears that field's error and losing focus may set the too-short error.
 */
package app.accounts.password;

import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;

public final class PasswordFocusListener implements View.OnFocusChangeListener {
    public final ChangePasswordView changePasswordView;

    public PasswordFocusListener(ChangePasswordView changePasswordView) {
        this.changePasswordView = changePasswordView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ChangePasswordView changePasswordView = this.changePasswordView;
        if (hasFocus) {
            changePasswordView.confirmPasswordLayout.setError(null);
        } else if (changePasswordView.confirmPasswordLayout.getEditText().getText().toString().length() < 6) {
            changePasswordView.confirmPasswordLayout.setError(ChangePasswordView.getString(R.string.error_password_short));
        }
    }
}
