/*
 * Hands the bound device to the adapter's deauthorize callback when the view is clicked.
 */
package app.devicemanagement;

import android.view.View;

import account.device.UiAccountDevice;

public final class ActionClickListener implements View.OnClickListener {
    public final DeviceAdapter action;
    public final UiAccountDevice item;

    public ActionClickListener(DeviceAdapter action, UiAccountDevice item) {
        this.action = action;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The callback is fetched at click time, so whatever callback the adapter holds then is
        // the one invoked.
        this.action.getOnDeauthorize().invoke(this.item);
    }
}
