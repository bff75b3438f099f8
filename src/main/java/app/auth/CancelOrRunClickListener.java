/*
 * Dialog button handler. Kind 0 cancels the dialog and the authorization handler's pending
 * request. Any other kind dismisses the dialog and then runs an optional ActionRunnable.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.dispatch.ActionRunnable;

public final class CancelOrRunClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public CancelOrRunClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                AuthorizationHandler authorizationHandler = (AuthorizationHandler) this.target;
                // Cancel rather than dismiss, so a cancel listener on the dialog also fires.
                dialogInterface.cancel();
                authorizationHandler.cancelRequest();
                return;
            }
            default: {
                dialogInterface.dismiss();
                ActionRunnable actionRunnable = (ActionRunnable) this.target;
                // A null target is accepted for non-zero kinds, and the click then only dismisses.
                if (actionRunnable != null) {
                    actionRunnable.run();
                }
                return;
            }
        }
    }
}
