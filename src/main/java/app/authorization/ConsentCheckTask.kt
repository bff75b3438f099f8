/*
 * When a dialog reports completion, builds a device-activation checker from the news feed service
 * and stores it on the authorization fragment. Its result, error and progress callbacks are bound
 * to that fragment. It then starts activation with the email, token and code captured at
 * construction.
 */
package app.authorization

import app.callbacks4.ConsumerDispatcher2
import app.callbacks4.SwitchCallback
import app.ui2.DialogHost
import app.di5.AppContainer

class ConsentCheckTask(
        private val fragment: AuthorizationFragment,
        private val email: String,
        private val token: String,
        private val code: String
) : DialogHost.CompletionListener {

    override fun onComplete() {
        with(fragment) {
            // A finishing activity gets no new checker and no activation call.
            if (requireActivity().isFinishing) {
                return
            }
            checker = AppContainer.getInstance().newsFeedService.wrapFragment(requireActivity()).apply {
                listener = ConsumerDispatcher2(18, this@with)
                errorCallback = SwitchCallback(11, this@with)
                progressListener = ToggleLoadingListener(this@with)
                authCode = viewModel.authorizationCode
            }
            checker.activateDevice(email, token, code)
        }
    }

}
