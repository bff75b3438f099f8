/*
 * Watches the registration view state while the lifecycle owner is resumed and reacts to failures
 * by either starting a service login or showing an alert. repeatOnLifecycle cancels collection
 * when the owner drops below RESUMED and restarts it on return. collectLatest cancels handling of
 * a state once a newer one arrives. States other than Failure are ignored.
 */
package app.account2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.activity.ActionRunner
import app.callbacks4.ConsumerDispatcher2
import app.callbacks4.SwitchCallback
import app.di5.AppContainer
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.R.id as ViewIds
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectWhenResumed(
    lifecycleOwner: LifecycleOwner,
    viewStates: StateFlow<RegistrationState>,
    registrationFragment: RegistrationFragment
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewStates.collectLatest {
            if (it is RegistrationState.Failure) {
                if (it.error == null) {
                    // A failure with no error object starts a login through the news feed service
                    // handler. The login uses the email and password already stored in the
                    // fragment's field data, and nothing is sent if that data is null.
                    val handler = AppContainer.getInstance().newsFeedService
                        .wrapFragment(registrationFragment.requireActivity())
                    handler.listener = ConsumerDispatcher2(28, registrationFragment)
                    handler.cancelListener = SwitchCallback(22, registrationFragment)

                    val inputData = registrationFragment.extraLayouts
                    if (inputData != null) {
                        handler.loginWithService(
                            inputData[ViewIds.user_email].defaultValue, inputData[ViewIds.user_pwd].defaultValue,
                            registrationFragment.viewModel.generalInfo.model, false,
                            registrationFragment.viewModel.generalInfo.serviceName
                        )
                    }
                } else {
                    // Progress is dismissed only on this path. Error code 617 shows the server's
                    // message under an empty title, with an action attached. Any other error shows
                    // its message, or an empty string, under the generic error title with no
                    // action.
                    registrationFragment.dismissProgress()
                    (it.error as? ResponseException)?.takeIf { ex -> ex.errorCode == 617 }?.let { ex ->
                        val message = ex.errorMessage
                        registrationFragment.showAlert("", message ?: "", ActionRunner(7, registrationFragment))
                    } ?: run {
                        val message = it.error.message ?: ""
                        registrationFragment.showAlert(registrationFragment.getString(R.string.error_dialog_title), message, null)
                    }
                }
            }
        }
    }
}
