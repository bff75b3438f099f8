/*
 * Dialog cancel handler whose integer type selects what to clean up. Type 0 clears a gift card's
 * progress dialog, type 1 runs an error event's negative callback, and any other type closes a
 * pending payment flow.
 */
package app.articlepreview;

import android.content.DialogInterface;

import app.ui2.ErrorEvent;
import app.ui2.OrderHelper;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final int type;
    public final Object target;

    public CancelListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                ((GiftViewHolder) target).progressDialog = null;
                return;
            case 1:
                Runnable action = ((ErrorEvent) target).getNegativeAction().getCallback();
                if (action != null) {
                    action.run();
                    return;
                }
                return;
            default:
                // The dialog is dismissed before the pending operation is completed with false and
                // the payment barrier is reported closed.
                OrderHelper outer = (OrderHelper) target;
                dialog.dismiss();
                outer.completePending(false);
                outer.htmlLogger.onPaymentBarrierClosed();
                return;
        }
    }
}
