package callbacks

import auth.AuthProvider
import com.google.gson.JsonElement

/**
 * The answer of ExternalAuth/AuthorizeToken (BaseAuthProvider.authorize, kind 9): the server's
 * authorization key for the signed-in account ("AuthKey") and whether the account was just made
 * ("IsUserNew", the flag the web sign-in hands back), for the provider's callback.
 */
class CallbackFunction(@JvmField val kind: Int, @JvmField val target: AuthProvider.ProviderCallback?) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        val json = (response as JsonElement).asJsonObject
        val isNewUser = json.get("IsUserNew")?.asBoolean ?: false
        target?.onSuccess(json.get("AuthKey").asString, isNewUser)
    }
}
