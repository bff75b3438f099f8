/*
 * Login result listener that ignores all three callback arguments, including whether authorization
 * succeeded. Every result sets HideLoadingAndFinish with false and the enabled value fixed at
 * construction.
 */
package app.authorization;

import app.auth.AuthorizationHandler;
import com.evsanor.pressreader.android.core.Service;

public final class ServiceLoginCallback implements AuthorizationHandler.AuthorizedListener {
    public final AuthorizationViewModel viewModel;
    public final boolean enabled;

    public ServiceLoginCallback(AuthorizationViewModel authorizationViewModel, boolean enabled) {
        this.viewModel = authorizationViewModel;
        this.enabled = enabled;
    }

    @Override // app.auth.AuthorizationHandler.AuthorizedListener
    public final void onResult(boolean authorized, Service service, boolean userChanged) {
        this.viewModel.setState(new AuthState.HideLoadingAndFinish(false, this.enabled));
    }
}
