/*
 * Progress listener that turns an authorization call's progress into view model state: onStart
 * sets the shared ShowLoading state and onEnd sets HideLoading, so the state always ends on
 * HideLoading once a call finishes.
 */
package app.authorization;

import app.auth.AuthorizationHandler;

public final class AuthEventCallback implements AuthorizationHandler.ProgressListener {
    public final AuthorizationViewModel viewModel;

    public AuthEventCallback(AuthorizationViewModel authorizationViewModel) {
        this.viewModel = authorizationViewModel;
    }

    @Override // app.auth.AuthorizationHandler.ProgressListener
    public final void onStart() {
        this.viewModel.setState(AuthState.ShowLoading.INSTANCE);
    }

    @Override // app.auth.AuthorizationHandler.ProgressListener
    public final void onEnd() {
        this.viewModel.setState(AuthState.HideLoading.INSTANCE);
    }
}
