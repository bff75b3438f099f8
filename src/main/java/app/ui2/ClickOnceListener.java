/*
 * Dialog button handler that ends an OrderHelper's order as not completed. The first click on the
 * shared flag clears orderInProgress and calls completeOrder(false), and later clicks do nothing.
 * The flag is set before the isFinishing check, so a click while the activity finishes uses up the
 * guard but changes nothing.
 */
package app.ui2;

import android.content.DialogInterface;

public final class ClickOnceListener implements DialogInterface.OnClickListener {
    public final OrderHelper owner;
    public final MutableRef state;

    public ClickOnceListener(OrderHelper owner, MutableRef state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrderHelper fragment = this.owner;
        fragment.getClass();
        MutableRef clickOnce = this.state;
        if (((Boolean) clickOnce.value).booleanValue()) {
            return;
        }
        clickOnce.value = Boolean.TRUE;
        if (fragment.activity.isFinishing()) {
            return;
        }
        dialog.dismiss();
        fragment.orderInProgress = false;
        fragment.completeOrder(false);
    }
}
