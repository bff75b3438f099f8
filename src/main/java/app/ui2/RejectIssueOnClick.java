/*
 * Same guarded close-and-complete steps as ConfirmIssueOnClick, but the stored GetIssuesResponse
 * goes to the listener's onFailure instead of onSuccess.
 */
package app.ui2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

/**
 * Resolves response as failure and closes dialog.
 */
public final class RejectIssueOnClick
    implements DialogInterface.OnClickListener {

    public final OrderHelper dialog;
    public final MutableRef guard;
    public final GetIssuesResponse response;

    public RejectIssueOnClick(OrderHelper dialog,
        MutableRef guard, GetIssuesResponse response) {
        this.dialog = dialog;
        this.guard = guard;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        OrderHelper d = this.dialog;
        MutableRef guard = this.guard;
        if ((Boolean)guard.value) {
            return;
        }

        // Once this flag is true, a second click, or any guarded handler sharing it, returns at
        // the check above.
        guard.value = Boolean.TRUE;
        dialog.dismiss();
        d.completeOrder(false);

        OrderHelper.OrderListener listener = d.listener;
        if (null != listener) {
            listener.onFailure(this.response);
        }
    }
}
