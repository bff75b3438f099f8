/*
 * Dialog button handler that, for kind 0, asks the order fragment's view model to refresh and then
 * dismisses the dialog; other kinds ignore the click.
 */
package app.callback;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.ui.NewOrderAction;
import com.evsanor.pressreader.android.ui.OrderFragment;


public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                OrderFragment orderFragment = (OrderFragment) target;
                orderFragment.getViewModel().dispatchAction(NewOrderAction.OnRefresh.INSTANCE);
                // Dismissal comes after the dispatch, so a dispatch that throws leaves the dialog
                // open.
                dialogInterface.dismiss();
                return;
        }
    }
}
