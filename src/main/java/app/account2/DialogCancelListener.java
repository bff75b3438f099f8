/*
 * Closes the registration fragment with a cancel, through dismissWithCancel, whenever the dialog
 * this listener is set on is cancelled.
 */
package app.account2;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final RegistrationFragment fragment;

    public DialogCancelListener(RegistrationFragment registrationFragment) {
        this.fragment = registrationFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.fragment.dismissWithCancel();
    }
}
