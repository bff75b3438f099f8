/*
 * Cancel listener that dismisses the dialog and finishes the activity held by the given
 * DialogCloseListener when the dialog is cancelled.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.evsanor.pressreader.android.NewspaperView.DialogCloseListener;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {

    public final DialogCloseListener owner;

    public CancelFinishListener(DialogCloseListener dialogCloseListener) {

        this.owner = dialogCloseListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {

        DialogCloseListener dialogCloseListener = this.owner;
        Activity activity = dialogCloseListener.outer;

        // An activity that is already finishing is left alone, so a second cancel does not call
        // finish again.
        if (!activity.isFinishing()) {
            dialogInterface.dismiss();
            activity.finish();
        }
    }
}
