package app.authorization

import auth.AuthProvider

/**
 * Requests the sign-in dialog hands to AuthorizationViewModel.handleEvent.
 */
sealed interface AuthorizationEvent {
    data object NavigateToTrial : AuthorizationEvent
    data class ProviderSignIn(val provider: AuthProvider) : AuthorizationEvent
}

/**
 * Actions of the sign-in screen that run through handleAction like the AuthEvents.
 */
sealed interface AuthorizationAction : AuthEvent {
    data object Start : AuthorizationAction
}
