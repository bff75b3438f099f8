/*
 * Forwards cancellation of an AuthDialog to its callback's onCancel, and does nothing when no
 * callback is set.
 */
package auth;

import android.content.DialogInterface;

public final class AuthCancelListener implements DialogInterface.OnCancelListener {
    public final AuthDialog dialog;

    public AuthCancelListener(AuthDialog authDialog) {
        this.dialog = authDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }
    }
}
