/*
 * Dialog button handler that restores a saved Bundle through the handler's session store and then
 * dismisses the dialog. The restore uses the router found from the handler's context.
 */
package app.auth;

import android.content.DialogInterface;
import android.os.Bundle;

import app.navigation2.Navigator2;

public final class SaveBundleClickListener implements DialogInterface.OnClickListener {
    public final AuthorizationHandler controller;
    public final Bundle bundle;

    public SaveBundleClickListener(AuthorizationHandler authorizationHandler, Bundle bundle) {
        this.controller = authorizationHandler;
        this.bundle = bundle;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AuthorizationHandler authorizationHandler = this.controller;
        // The router is looked up from the context at click time, not when the listener is built.
        authorizationHandler.sessionStore.restore(Navigator2.Routing.findRouter(authorizationHandler.context), this.bundle);
        dialogInterface.dismiss();
    }
}
