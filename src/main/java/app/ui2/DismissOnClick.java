/*
 * Guarded button handler that only dismisses; unlike the cancel and confirm handlers, it never
 * calls completeOrder.
 */
package app.ui2;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when the click happens.
 */
public final class DismissOnClick implements DialogInterface.OnClickListener {

    public final OrderHelper dialog;
    public final MutableRef guard;

    public DismissOnClick(OrderHelper dialog, MutableRef guard) {
        this.dialog = dialog;
        this.guard = guard;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        OrderHelper d = this.dialog;
        MutableRef guard = this.guard;
        // A finishing activity skips everything, leaving the flag false so a later guarded handler
        // can still act.
        if (!(Boolean)guard.value
            && !d.activity.isFinishing()) {
            guard.value = Boolean.TRUE;
            dialog.dismiss();
        }
    }
}
