package app.auth;

import io.reactivex.functions.Action;

/**
 * The retry of a failed sign-in (ErrorHandler hands it to AuthorizationHandler.showError): signs in
 * again with the same key and account address.
 */
public final class ServiceLoginErrorListener implements Action {
    public final AuthorizationHandler handler;
    public final String authKey;
    public final String accountId;

    public ServiceLoginErrorListener(AuthorizationHandler handler, String authKey, String accountId) {
        this.handler = handler;
        this.authKey = authKey;
        this.accountId = accountId;
    }

    @Override
    public final void run() {
        handler.authorize(authKey, accountId);
    }
}
