/*
 * When the order dialog is cancelled, clears the host fragment's progress dialog reference, then
 * dismisses the fragment with result 0 and no data.
 */
package app.callback;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.ui.OrderFragment;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final OrderFragment host;

    public CancelListener(OrderFragment orderFragment) {
        this.host = orderFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        host.setProgressDialog(null);
        host.dismissWithResult(0, null);
    }
}
