/*
 * When the migration sign-in dialog is dismissed, sets up the login dialog and clears the
 * activity's dialog reference.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.MainActivity;

public final class SignInDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public SignInDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int i = MainActivity.classInit;
        activity.setupLoginDialog();
        // Clearing the reference lets SignInPromptAction's null check allow a later prompt.
        activity.alertDialog = null;
    }
}
