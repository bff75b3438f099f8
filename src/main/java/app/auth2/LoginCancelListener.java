package app.auth2;

import android.content.DialogInterface;

import app.di5.AppContainer;
import auth.AuthProvider;

public final class LoginCancelListener implements DialogInterface.OnCancelListener {
    public final AuthProvider.ProviderCallback listener;
    public final BaseAuthProvider owner;

    public LoginCancelListener(BaseAuthProvider provider, AuthProvider.ProviderCallback listener) {
        super();
        this.owner = provider;
        this.listener = listener;
    }

    /**
     * Acts only for the library provider while it awaits a result. The hotspot manager's pending
     * sign-in is cleared before the listener is told of the cancel.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        BaseAuthProvider provider = this.owner;
        if (provider.getProviderId().equals("library")) {
            if (provider.getAwaitingResult()) {
                AppContainer di = AppContainer.getInstance();
                di.getRatingProvider().setPending(false);
                ((AuthProvider.ProviderCancelListener) this.listener).onCancel();
            }
        }
    }
}
