/*
 * Turns authorization states from a flow into fragment UI: progress indicators, the recovery
 * loading flag, error and success dialogs, and the final activity result. Collection runs only
 * while the lifecycle owner is resumed and restarts each time it resumes again. The function
 * suspends until that lifecycle is destroyed. Each state is handled by one branch, which calls
 * back into the fragment's methods and reads its form and view model.
 */
package app.authorization

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectAuthorizationState(
    lifecycleOwner: LifecycleOwner,
    stateFlow: Flow<AuthState>,
    fragment: AuthorizationFragment
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // collectLatest cancels the handling of a state that is still running when a newer one is
        // emitted.
        stateFlow.collectLatest { state ->
            when (state) {
                AuthState.Idle -> Unit
                is AuthState.SocialProviderState -> {
                    val provider = state.provider
                    fragment.dismissProgress()
                    // A null provider only hides progress and selects nothing.
                    if (provider != null) {
                        fragment.onProviderSelected(provider)
                    }
                }

                is AuthState.RecoveryStateError -> {
                    // Both loading indicators are cleared before the dialog shows the error's
                    // message.
                    state.error.also {
                        fragment.dismissProgress()
                        fragment.setRecoveryLoading(false)

                        fragment.requireActivity().run {
                            AlertDialog.Builder(this)
                                .setTitle(R.string.error_dialog_title)
                                .setMessage(it.message)
                                .setPositiveButton(
                                    fragment.getString(R.string.btn_ok)
                                ) { dialog, _ -> dialog.dismiss() }
                                .show()
                        }
                    }
                }

                is AuthState.RecoveryStateSuccess -> {
                    state.userName.let { user ->
                        fragment.dismissProgress()
                        fragment.setRecoveryLoading(false)

                        // apply returns the builder, so run yields it and show is called on the
                        // configured dialog; tapping OK goes back through the activity's back
                        // dispatcher rather than only closing the dialog.
                        fragment.requireActivity().run {
                            AlertDialog.Builder(
                                this,
                                R.style.Theme_Pressreader_Info_Dialog_Alert
                            ).apply {
                                setTitle(R.string.password_recovery)
                                setMessage(
                                    HtmlCompat.fromHtml(
                                        fragment.getString(R.string.password_recovery_success, user),
                                        HtmlCompat.FROM_HTML_MODE_LEGACY
                                    )
                                )
                                setPositiveButton(
                                    getString(R.string.btn_ok)
                                ) { _, _ ->
                                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                                }
                            }
                        }.show()

                        // The recovered user name is copied into the login field only when
                        // skipping is not allowed.
                        if (!fragment.viewModel.skipAllowed) {
                            fragment.authorizationForm.authorizationUserName.editText?.setText(user)
                        }
                    }
                }

                is AuthState.RecoveryInProgressState -> {
                    // Recovery shows both the general progress and the recovery-specific loading
                    // state; the error and success branches clear both.
                    fragment.showProgress(null)
                    fragment.setRecoveryLoading(true)
                }

                is AuthState.ShowLoading -> {
                    fragment.showProgress(null)
                }
                is AuthState.HideLoading -> {
                    fragment.dismissProgress()
                }
                is AuthState.HideLoadingAndFinish -> {
                    fragment.apply {
                        dismissProgress()
                        finishWithResult(
                            resultCode = when (!state.canceled) {
                                true -> RESULT_OK
                                else -> RESULT_CANCELED
                            },
                            result = state.allowAskingEmailConsent
                        )
                    }
                }
            }
        }
    }
}
