/*
 * Guarded button handler that closes the dialog, ends the order with false, then opens search
 * through the helper's router, using the router fragment Navigator2 finds for the helper's
 * activity.
 */
package app.ui2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.RouterFragment;

import app.navigation2.Navigator2;

/**
 * Dismisses the dialog once and passes the activity's router fragment on.
 */
public final class RouterOnClick implements DialogInterface.OnClickListener {

    public final OrderHelper dialog;
    public final MutableRef guard;

    public RouterOnClick(OrderHelper dialog, MutableRef guard) {
        this.dialog = dialog;
        this.guard = guard;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        OrderHelper d = this.dialog;
        MutableRef guard = this.guard;
        if ((Boolean)guard.value) {
            return;
        }

        guard.value = Boolean.TRUE;
        dialog.dismiss();
        d.completeOrder(false);

        // The lookup runs after dismissal and uses the activity the helper holds, not the dialog.
        RouterFragment fragment =
            Navigator2.HostLookup.findRouter(d.activity);
        d.router.openSearch(fragment, "");
    }
}
