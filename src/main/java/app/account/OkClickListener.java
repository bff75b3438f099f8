package app.account;

import android.content.DialogInterface;

import app.ui2.MutableRef;
import app.ui2.OrderHelper;

/**
 * The OK button of the inactive-subscription dialog: the order ends without opening anything.
 * Only the first click counts.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;
    public final MutableRef state;

    public OkClickListener(OrderHelper owner, MutableRef state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrderHelper helper = this.owner;
        MutableRef done = this.state;
        if (((Boolean) done.value).booleanValue()) {
            return;
        }
        done.value = Boolean.TRUE;
        dialog.dismiss();
        helper.orderInProgress = false;
        helper.completeOrder(false);
    }
}
