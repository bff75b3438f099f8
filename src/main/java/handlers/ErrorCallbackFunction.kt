package handlers

import auth.AuthProvider

/**
 * The failure of an external sign-in token's authorization (BaseAuthProvider.authorize, kind 5):
 * the provider's callback gets the error's message.
 */
class ErrorCallbackFunction(@JvmField val kind: Int, @JvmField val target: AuthProvider.ProviderCallback?) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        target?.onError(error.message ?: "")
    }
}
