/*
 * Neutral sign-in button of the device-error dialog. Only the first reaction acts, through the
 * shared handled flag; it dismisses the dialog and calls onSignInRequested with null, leaving the
 * pending request running.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui2.MutableRef;

public final class DialogSkipClickListener implements DialogInterface.OnClickListener {

    public final AuthorizationHandler owner;
    public final MutableRef handled;

    public DialogSkipClickListener(AuthorizationHandler owner, MutableRef handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ((Boolean) handled.value) return;
        handled.value = true;
        dialog.dismiss();
        owner.onSignInRequested(null);
    }
}
