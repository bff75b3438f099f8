/*
 * Dialog button handler that acts at most once per shared flag. The first click while the flag is
 * false sets it to true and dismisses the dialog. Kind 0 then asks the order fragment to show
 * payment options, and kind 1 completes the order helper's order with false. Later clicks find the
 * flag true and do nothing. The constructor used fixes the kind.
 */
package app.callback;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.ui.NewOrderAction;
import com.evsanor.pressreader.android.ui.OrderFragment;

import app.ui2.MutableRef;
import app.ui2.OrderHelper;

public final class ConfirmOnceListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final MutableRef flag;
    public final int kind;

    public ConfirmOnceListener(MutableRef mutableRef, OrderFragment orderFragment) {
        kind = 0;
        this.flag = mutableRef;
        this.target = orderFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                // Unboxing expects the flag to already hold a Boolean; a null value throws here.
                if ((Boolean) flag.value) {
                    return;
                }
                flag.value = Boolean.TRUE;
                dialogInterface.dismiss();
                ((OrderFragment)target).dispatchAction(NewOrderAction.ShowPaymentOptions.INSTANCE);
                break;
            default:
                OrderHelper helper = (OrderHelper)target;
                if ((Boolean) flag.value) {
                    return;
                }
                flag.value = Boolean.TRUE;
                dialogInterface.dismiss();
                helper.completeOrder(false);
                break;
        }
    }

    public ConfirmOnceListener(OrderHelper orderHelper, MutableRef mutableRef) {
        kind = 1;
        this.target = orderHelper;
        this.flag = mutableRef;
    }
}
