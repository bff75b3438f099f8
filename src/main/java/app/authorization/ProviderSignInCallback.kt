package app.authorization

import android.app.Activity
import app.auth.AuthorizationHandler
import com.evsanor.pressreader.android.core.Service
import auth.AuthProvider

class ProviderSignInCallback(
    private val logout: Boolean,
    private val fragment: AuthorizationFragment,
    private val provider: AuthProvider,
    private val service: Service,
) : AuthorizationHandler.AuthorizedListener {
    /**
     * On success, logout or login is tracked by provider id, the progress is dismissed, and the
     * screen finishes with RESULT_OK. A failed sign-in only dismisses the progress, as the error
     * listener does, and the screen stays open.
     */
    override fun onResult(success: Boolean, newSender: Service?, isAdBlockerOn: Boolean) {
        with(fragment) {
            if (!success) {
                dismissProgress()
                return
            }
            val id = provider.id
            if (logout) {
                viewModel.analyticsService.trackLogout(id)
            } else {
                viewModel.analyticsService.trackLogin(service, id)
            }
            dismissProgress()
            finishWithResult(Activity.RESULT_OK, logout)
        }
    }
}
