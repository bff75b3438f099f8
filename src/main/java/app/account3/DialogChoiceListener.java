/*
 * Handles a button click in an account details dialog by cancelling a user bundle.
 */
package app.account3;

import android.content.DialogInterface;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final AccountDetailsFragment host;
    public final int choice;

    public DialogChoiceListener(AccountDetailsFragment host, int choice) {
        this.host = host;
        this.choice = choice;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The dialog closes first; the action then carries the choice fixed at construction, not
        // the clicked id.
        dialog.dismiss();
        AccountAction.CancelUserBundleAction action = new AccountAction.CancelUserBundleAction(choice);
        host.sendAction(action);
    }
}
