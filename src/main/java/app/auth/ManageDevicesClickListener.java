package app.auth;

import android.content.DialogInterface;
import android.os.Bundle;

import app.di5.AppContainer;
import app.navigation2.Navigator2;

/**
 * The device-limit dialog's "manage devices" button: opens device management with the devices
 * and user name the server's answer carried.
 */
public final class ManageDevicesClickListener implements DialogInterface.OnClickListener {
    public final AuthorizationHandler handler;
    public final Bundle extras;

    public ManageDevicesClickListener(AuthorizationHandler handler, Bundle extras) {
        this.handler = handler;
        this.extras = extras;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Navigator2 navigator = AppContainer.getInstance().getNewsFeedService();
        navigator.openManageDevices(Navigator2.HostLookup.INSTANCE.findRouter(handler.context), extras);
    }
}
