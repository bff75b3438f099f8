/*
 * Button handler that dismisses the dialog and ends the order with false, guarded by a MutableRef
 * flag that, once true, makes this and any handler sharing it return early.
 */
package app.ui2;

import android.content.DialogInterface;

/**
 * Prevents further actions but dismisses the dialog.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public final OrderHelper dialog;
    public final MutableRef guard;

    public CancelDialogListener(OrderHelper dialog, MutableRef guard) {
        this.dialog = dialog;
        this.guard = guard;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        OrderHelper d = this.dialog;
        MutableRef guard = this.guard;
        // guard.value must already hold a Boolean, because a null would throw on unboxing.
        if ((Boolean)guard.value) {
            return;
        }

        guard.value = Boolean.TRUE;
        dialog.dismiss();
        d.completeOrder(false);
    }
}
