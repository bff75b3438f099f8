/*
 * Cancel handler, run when the dialog is cancelled rather than clicked, that dismisses it and
 * completes the order with false unless the shared guard flag is already true.
 */
package app.ui2;

import android.content.DialogInterface;

public final class CancelGuardListener implements DialogInterface.OnCancelListener {

    public final OrderHelper dialog;
    public final MutableRef guard;

    public CancelGuardListener(OrderHelper dialog, MutableRef guard) {
        this.dialog = dialog;
        this.guard = guard;
    }

    @Override
    public final void onCancel(DialogInterface dlg) {
        OrderHelper d = this.dialog;
        MutableRef guard = this.guard;
        if ((Boolean)guard.value) {
            return;
        }

        // Setting the flag first means any guarded handler invoked later, even during
        // completeOrder, returns at once.
        guard.value = Boolean.TRUE;
        dlg.dismiss();
        d.completeOrder(false);
    }
}
