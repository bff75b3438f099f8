package app.auth;

import android.content.DialogInterface;

/**
 * Cancelling the device-limit dialog ends the sign-in the way its cancel buttons do.
 */
public final class DeviceLimitCancelListener implements DialogInterface.OnCancelListener {
    public final AuthorizationHandler handler;

    public DeviceLimitCancelListener(AuthorizationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.onDialogCancelled();
    }
}
