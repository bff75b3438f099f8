package app.auth;

import android.content.DialogInterface;

/**
 * The connection-error dialog's retry button: runs the device activation again with the same
 * input.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final AuthorizationHandler handler;
    public final String pin;
    public final String deviceId;
    public final String userName;

    public RetryClickListener(AuthorizationHandler handler, String pin, String deviceId, String userName) {
        this.handler = handler;
        this.pin = pin;
        this.deviceId = deviceId;
        this.userName = userName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.activateDevice(pin, deviceId, userName);
    }
}
