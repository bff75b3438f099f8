package app.authorization

import auth.AuthProvider
import app.base.viewmodel.ViewEffect

sealed interface AuthEffect : ViewEffect {

    /**
     * provider is null for one of the two outcomes of a service change.
     */
    data class OnServiceChanged(
        val provider: AuthProvider? = null
    ) : AuthEffect
    data class SocialOptionProvided(
        val map: Map<String, AuthProvider>,
    ) : AuthEffect

    data object DisableAccountAdd : AuthEffect

    /** Opens the premium landing (the trial offer) after sign-in. */
    data object NavigateToTrial : AuthEffect
}
