/*
 * Handles the positive button and shares one MutableRef<Boolean> guard with the cancel listeners,
 * so whichever fires first is the only one that acts. For a ConnectionErrorDialog it dismisses the
 * dialog and calls retry, which either shows a new error dialog or runs the completion listener.
 * For an OrderHelper it clears orderInProgress and calls startOrder, unless the activity is
 * finishing.
 */
package app.ui2;

import android.content.DialogInterface;

/**
 * Mode follows the constructor. Mode 0 retries a ConnectionErrorDialog, and mode 1 restarts the
 * order on an OrderHelper. Note the differing argument order.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public final MutableRef flag;

    public RetryClickListener(MutableRef flag, ConnectionErrorDialog target) {
        this.mode = 0;
        this.flag = flag;
        this.target = target;
    }

    public RetryClickListener(OrderHelper target, MutableRef flag) {
        this.mode = 1;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                MutableRef fired = this.flag;
                // If retry finds the device still offline, it builds a new dialog with its own
                // guard. So setting this guard does not block the next attempt.
                if (!((Boolean) fired.value).booleanValue()) {
                    fired.value = Boolean.TRUE;
                    dialog.dismiss();
                    ((ConnectionErrorDialog) this.target).retry();
                    return;
                }
                return;
            default:
                OrderHelper fragment = (OrderHelper) this.target;
                fragment.getClass();
                MutableRef clickOnce = this.flag;
                if (((Boolean) clickOnce.value).booleanValue()) {
                    return;
                }
                // The flag is set before the isFinishing check, so a click while the activity
                // finishes uses up the guard without restarting the order.
                clickOnce.value = Boolean.TRUE;
                if (fragment.activity.isFinishing()) {
                    return;
                }
                dialog.dismiss();
                fragment.orderInProgress = false;
                // Retry restarts the order, unlike the cancel paths, which call
                // completeOrder(false).
                fragment.startOrder();
                return;
        }
    }
}
