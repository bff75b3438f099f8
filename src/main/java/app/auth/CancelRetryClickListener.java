/*
 * Dialog button handler that cancels the dialog and then calls authorize on the handler again. It
 * passes the three strings captured at construction, in the same order.
 */
package app.auth;

import android.content.DialogInterface;

public final class CancelRetryClickListener implements DialogInterface.OnClickListener {
    public final AuthorizationHandler controller;
    public final String first;
    public final String second;
    public final String third;

    public CancelRetryClickListener(AuthorizationHandler authorizationHandler, String first, String second, String third) {
        this.controller = authorizationHandler;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AuthorizationHandler authorizationHandler = this.controller;
        // Cancelling, not dismissing, also triggers any cancel listener set on the dialog.
        dialogInterface.cancel();
        authorizationHandler.authorize(this.first, this.second, this.third);
    }
}
