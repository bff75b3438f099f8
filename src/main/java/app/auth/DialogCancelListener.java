/*
 * Handles the device-error dialog being cancelled, by back press or outside touch, like its cancel
 * button does. Only the first reaction acts, through handled, and it then dismisses the dialog and
 * disposes the pending request.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui2.MutableRef;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final AuthorizationHandler owner;
    public final MutableRef handled;

    public DialogCancelListener(AuthorizationHandler owner, MutableRef handled) {
        this.owner = owner;
        this.handled = handled;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if ((Boolean) handled.value) {
            return;
        }

        handled.value = true;
        dialog.dismiss();
        owner.cancelRequest();
    }
}
