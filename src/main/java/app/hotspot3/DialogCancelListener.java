/*
 * Forwards a dialog's cancel event to the HotspotManager given at construction by calling its
 * runPendingAction.
 */
package app.hotspot3;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final HotspotManager owner;

    public DialogCancelListener(HotspotManager hotspotManager) {
        this.owner = hotspotManager;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.owner.runPendingAction();
    }
}
