/*
 * Lists the screen states the authorization view model sets: idle at start, loading shown or
 * hidden, finishing with cancel and email-consent flags, the resolved social provider, and three
 * password-recovery stages.
 */
package app.authorization

import auth.AuthProvider
import app.base.viewmodel.ViewState

sealed interface AuthState : ViewState {
    data object Idle : AuthState
    data object ShowLoading : AuthState
    data object HideLoading : AuthState
    data class HideLoadingAndFinish(
        val canceled: Boolean,
        val allowAskingEmailConsent: Boolean,
    ) : AuthState

    data class SocialProviderState(val provider: AuthProvider?) : AuthState

    data object RecoveryInProgressState : AuthState
    data class RecoveryStateSuccess(val userName: String) : AuthState
    data class RecoveryStateError(val error: Throwable) : AuthState
}
