/*
 * Reloads the device list by calling loadDevices on the held fragment whenever the bound view is
 * clicked.
 */
package app.devicemanagement;

import android.view.View;

public final class RefreshOnClickListener implements View.OnClickListener {
    public final DeviceManagementFragment fragment;

    public RefreshOnClickListener(DeviceManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.loadDevices();
    }
}
