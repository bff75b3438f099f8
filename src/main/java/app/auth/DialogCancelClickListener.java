/*
 * Cancel button of the device-error dialog. Unless another of its listeners has already set the
 * shared handled flag, it sets the flag, dismisses the dialog and disposes the pending request.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui2.MutableRef;

public final class DialogCancelClickListener implements DialogInterface.OnClickListener {

    public final AuthorizationHandler owner;
    public final MutableRef handled;

    public DialogCancelClickListener(AuthorizationHandler owner, MutableRef handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ((Boolean) handled.value) return;

        handled.value = true;
        dialog.dismiss();
        owner.cancelRequest();
    }
}
