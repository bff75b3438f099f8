/*
 * Focus listener that validates the form's old-password field: gaining focus clears its error, and
 * losing focus with empty text sets the error_empty_email string on it.
 */
package app.accounts.password;

import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView;

public final class EmailFocusListener implements View.OnFocusChangeListener {
    public final ChangePasswordView changePasswordView;

    public EmailFocusListener(ChangePasswordView changePasswordView) {
        this.changePasswordView = changePasswordView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ChangePasswordView changePasswordView = this.changePasswordView;
        if (hasFocus) {
            changePasswordView.oldPasswordLayout.setError(null);
        } else if (changePasswordView.oldPasswordLayout.getEditText().getText().toString().isEmpty()) {
            changePasswordView.oldPasswordLayout.setError(ChangePasswordView.getString(R.string.error_empty_email));
        }
    }
}
