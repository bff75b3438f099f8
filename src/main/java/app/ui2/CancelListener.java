/*
 * Handles cancelling a ConnectionErrorDialog the same way as its cancel button. It checks and sets
 * the guard shared with the buttons, dismisses the dialog, and notifies the owner's cancelListener
 * if one is set.
 */
package app.ui2;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final MutableRef flag;
    public final ConnectionErrorDialog owner;

    public CancelListener(MutableRef flag, ConnectionErrorDialog owner) {
        this.flag = flag;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        MutableRef fired = this.flag;
        if (((Boolean) fired.value).booleanValue()) {
            return;
        }
        fired.value = Boolean.TRUE;
        dialog.dismiss();
        DialogHost.CancelListener cancelListener = this.owner.cancelListener;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
