/*
 * Handles the negative button of two dialogs, chosen by which constructor ran: mode 0 for a
 * ConnectionErrorDialog and mode 1 for an OrderHelper. Both paths check and then set a shared
 * MutableRef<Boolean>. Only the first callback to reach that guard acts, and later clicks return
 * early.
 */
package app.ui2;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    /**
     * This guard is shared with the other listeners of the same dialog. It must hold a Boolean
     * before any click, because a null value fails when unboxed.
     */
    public final MutableRef flag;

    public CancelClickListener(MutableRef flag, ConnectionErrorDialog target) {
        this.mode = 0;
        this.flag = flag;
        this.target = target;
    }

    public CancelClickListener(OrderHelper target, MutableRef flag) {
        this.mode = 1;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                MutableRef fired = this.flag;
                if (((Boolean) fired.value).booleanValue()) {
                    return;
                }
                fired.value = Boolean.TRUE;
                dialog.dismiss();
                // After dismissing, the host's cancelListener is notified only if one was set;
                // otherwise the dialog just closes.
                DialogHost.CancelListener cancelListener = ((ConnectionErrorDialog) this.target).cancelListener;
                if (cancelListener != null) {
                    cancelListener.onCancel();
                    return;
                }
                return;
            // The flag is set before the isFinishing check, so a click while the activity finishes
            // uses up the guard without ending the order. Otherwise orderInProgress is cleared and
            // then completeOrder(false) runs.
            default:
                OrderHelper fragment = (OrderHelper) this.target;
                fragment.getClass();
                MutableRef cancelOnce = this.flag;
                if (((Boolean) cancelOnce.value).booleanValue()) {
                    return;
                }
                cancelOnce.value = Boolean.TRUE;
                if (fragment.activity.isFinishing()) {
                    return;
                }
                dialog.dismiss();
                fragment.orderInProgress = false;
                fragment.completeOrder(false);
                return;
        }
    }
}
