/*
 * Confirms a device action from a dialog. It shows progress, then sends the fragment an Activation
 * event built from the fragment arguments and the device's activation and client numbers, and
 * finally dismisses the dialog.
 */
package app.devicemanagement;

import android.content.DialogInterface;

import account.device.UiAccountDevice;

public final class SubmitDialogClickListener implements DialogInterface.OnClickListener {
    public final UiAccountDevice item;
    public final DeviceManagementFragment presenter;

    public SubmitDialogClickListener(DeviceManagementFragment presenter, UiAccountDevice item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Progress is shown before the event is handled, so it is already visible while
        // handleEvent runs.
        this.presenter.showProgress(null);
        DeviceManagementFragment deviceManagementFragment = this.presenter;
        String activationNumber = this.item.activationNumber;
        deviceManagementFragment.handleEvent(new DeviceManagementEvent.Activation(deviceManagementFragment.getArguments(), activationNumber, this.item.clientNumber));
        // The dialog closes only after handleEvent returns; an exception thrown there leaves it
        // open.
        dialogInterface.dismiss();
    }
}
