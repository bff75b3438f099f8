package app.account3

import auth.AuthProvider

/**
 * The requests a linked social account's sheet can make: unlink or manage a provider's link, or
 * reconnect the library sign-in.
 */
object LinkSocialPlugin {
    sealed interface Request {
        data class Unlink(val provider: AuthProvider) : Request

        data class Manage(val provider: AuthProvider) : Request

        object Reconnect : Request
    }
}
