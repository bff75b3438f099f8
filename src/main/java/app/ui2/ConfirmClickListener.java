/*
 * Works like ClickOnceListener, but with no isFinishing check. The first click on the shared flag
 * dismisses the dialog, clears orderInProgress and calls completeOrder(false). Any later click is
 * ignored.
 */
package app.ui2;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;
    public final MutableRef state;

    public ConfirmClickListener(OrderHelper owner, MutableRef state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrderHelper fragment = this.owner;
        fragment.getClass();
        MutableRef confirmed = this.state;
        if (((Boolean) confirmed.value).booleanValue()) {
            return;
        }
        confirmed.value = Boolean.TRUE;
        dialog.dismiss();
        fragment.orderInProgress = false;
        fragment.completeOrder(false);
    }
}
