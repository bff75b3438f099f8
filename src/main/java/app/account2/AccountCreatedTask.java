/*
 * After registration, dismisses the fragment's progress indicator, then either shows an "account
 * created" alert whose cancel and OK button both hand control back to the fragment through
 * listeners built with code 1, or, when showDialog is false, dismisses the fragment with a cancel
 * straight away.
 */
package app.account2;

import androidx.appcompat.app.AlertDialog;

import app.auth2.CancelListener;
import app.di5.AppContainer;
import publications.ui.DialogClickListener;

import com.evsanor.pressreader.android.R;

public final class AccountCreatedTask implements Runnable {
    public final RegistrationFragment fragment;
    public final boolean showDialog;

    public AccountCreatedTask(RegistrationFragment registrationFragment, boolean showDialog) {
        this.fragment = registrationFragment;
        this.showDialog = showDialog;
    }

    @Override
    public final void run() {
        this.fragment.dismissProgress();
        if (this.showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.requireActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert);
            String string = AppContainer.getInstance().appContext.getString(R.string.account_created);
            builder.setMessage(string);
            builder.setCancelable(true);
            builder.setOnCancelListener(new CancelListener(1, this.fragment));
            builder.setPositiveButton(this.fragment.getString(R.string.btn_ok), new DialogClickListener(this.fragment, 1));
            builder.show();
            // Returning here leaves the fragment open behind the alert, which then closes it only
            // through its listeners.
            return;
        }
        this.fragment.dismissWithCancel();
    }
}
