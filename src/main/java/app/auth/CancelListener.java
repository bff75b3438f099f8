/*
 * Cancel handler for authorization dialogs. It dismisses the dialog and then forwards the cancel
 * to the handler's own cancel listener, read through its DialogHost type.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui2.DialogHost;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final AuthorizationHandler controller;

    public CancelListener(AuthorizationHandler authorizationHandler) {
        this.controller = authorizationHandler;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        DialogHost dialogHost = this.controller;
        dialogInterface.dismiss();
        DialogHost.CancelListener listener = dialogHost.cancelListener;
        // With no listener set, cancelling only dismisses the dialog.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
