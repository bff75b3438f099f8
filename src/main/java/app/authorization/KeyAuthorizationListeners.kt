package app.authorization

import app.auth.AuthorizationHandler
import auth.KeyAuthorization
import com.evsanor.pressreader.android.core.Service

/** Shows the view model's loading state while a key sign-in runs. */
class KeyAuthorizationProgressListener(
    private val viewModel: AuthorizationViewModel
) : KeyAuthorization.ProgressListener {
    override fun onStarted() = viewModel.setState(AuthState.ShowLoading)

    override fun onFinished() = viewModel.setState(AuthState.HideLoading)
}

/**
 * Ends the dialog once a key sign-in answers. A user who just registered was already asked for
 * email consent, so only other users are asked after sign-in.
 */
class KeyAuthorizationResultListener(
    private val viewModel: AuthorizationViewModel,
    private val isNewUser: Boolean
) : AuthorizationHandler.AuthorizedListener {
    override fun onResult(success: Boolean, service: Service?, isNewService: Boolean) {
        if (success) {
            viewModel.handleAction(AuthEvent.SendServiceEvent)
        }
        viewModel.setState(
            AuthState.HideLoadingAndFinish(canceled = !success, allowAskingEmailConsent = success && !isNewUser)
        )
    }
}
