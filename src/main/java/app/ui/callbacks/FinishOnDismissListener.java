/*
 * Finishes the MainActivity whenever the dialog it is attached to is dismissed, whether by a
 * button, by cancelling or from code.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.MainActivity;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public FinishOnDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int i = MainActivity.classInit;
        activity.finish();
    }
}
