package app.auth;

import android.content.DialogInterface;

import app.ui2.MutableRef;
import app.ui2.OrderHelper;

/**
 * The confirm button of the trial-credits dialog: the order goes on with a trial credit. Like the
 * dialog's cancel button, it acts on the first click only.
 */
public final class TrialConfirmListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;
    public final MutableRef state;

    public TrialConfirmListener(OrderHelper owner, MutableRef state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrderHelper helper = this.owner;
        MutableRef confirmed = this.state;
        if (((Boolean) confirmed.value).booleanValue()) {
            return;
        }
        confirmed.value = Boolean.TRUE;
        dialog.dismiss();
        helper.orderInProgress = false;
        // Confirmed: the pending order is completed as accepted.
        helper.completeOrder(true);
    }
}
