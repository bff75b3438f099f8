/*
 * Lists the inputs the authorization view model's handleAction reacts to: rebinding social
 * options, opening the argument-named provider, password recovery, switching service, and
 * forwarding activity and permission results to the client configuration.
 */
package app.authorization

import android.content.Intent
import auth.AuthProvider
import app.base.viewmodel.ViewEvent

sealed interface AuthEvent : ViewEvent {
    data object BindNewSocialOptions : AuthEvent

    data object OnGetOpenProvider : AuthEvent

    data class RecoveryAction(val userName: String) : AuthEvent
    data class OnServiceChangeRequired(val provider: AuthProvider) : AuthEvent
    data object SendServiceEvent : AuthEvent
    data class SocialNetworkActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : AuthEvent
    data object SocialNetworkPermissionResult : AuthEvent
}
