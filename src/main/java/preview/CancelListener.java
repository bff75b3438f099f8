package preview;

import android.content.DialogInterface;

import app.ui2.OrderHelper;

/**
 * Cancel of an order dialog (kind 2, target an OrderHelper): the dialog closes and the pending
 * order callback is told that the order did not go through.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        ((OrderHelper) target).completeOrder(false);
    }
}
