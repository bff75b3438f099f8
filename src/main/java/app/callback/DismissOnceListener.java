/*
 * Dialog button handler guarded by a shared flag. The first click while the flag is false sets it
 * to true and dismisses the dialog. Kind 0 then closes the order fragment with result 0 and no
 * data, and kind 1 completes the order helper's order with false. The constructor used decides the
 * kind.
 */
package app.callback;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.ui.OrderFragment;

import app.ui2.MutableRef;
import app.ui2.OrderHelper;

public final class DismissOnceListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final MutableRef flag;
    public final int kind;

    public DismissOnceListener(MutableRef mutableRef, OrderFragment orderFragment) {
        kind = 0;
        this.flag = mutableRef;
        this.target = orderFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                // When several listeners share one MutableRef, only the first click among them
                // acts.
                if ((Boolean) flag.value) {
                    return;
                }
                flag.value = Boolean.TRUE;
                dialogInterface.dismiss();
                ((OrderFragment)target).dismissWithResult(0, null);
                return;
            default:
                OrderHelper helper = (OrderHelper)target;
                if ((Boolean) flag.value) {
                    return;
                }
                flag.value = Boolean.TRUE;
                dialogInterface.dismiss();
                helper.completeOrder(false);
                return;
        }
    }

    public DismissOnceListener(OrderHelper orderHelper, MutableRef mutableRef) {
        kind = 1;
        this.target = orderHelper;
        this.flag = mutableRef;
    }
}
