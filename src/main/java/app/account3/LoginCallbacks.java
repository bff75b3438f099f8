package app.account3;

import android.os.Bundle;
import android.widget.Toast;

import auth.AuthDialog;

public final class LoginCallbacks implements AuthDialog.AuthCallback {
    public final AccountDetailsFragment host;

    public LoginCallbacks(AccountDetailsFragment host) {
        this.host = host;
    }

    /**
     * A successful result from the auth dialog sends ContinueAction (the account is loaded again).
     * Cancel and dismiss do nothing.
     */
    @Override
    public void onSuccess(Bundle data) {
        AccountAction.ContinueAction action = AccountAction.ContinueAction.INSTANCE;
        host.sendAction(action);
    }

    @Override
    public void onCancel() { }

    @Override
    public void showError(String error) {
        // The error text is shown against the fragment's current context.
        Toast.makeText(host.getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDismiss() { }

}
