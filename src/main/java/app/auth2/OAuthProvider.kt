package app.auth2

import com.nimbusds.oauth2.sdk.pkce.CodeVerifier
import java.net.URI

/**
 * A partner's OAuth sign-in, opened in the browser like the other web providers. The token
 * exchange (the auth2 token callable, which nothing builds yet) reads the redirect URI and the PKCE
 * verifier of the flow it ends.
 */
class OAuthProvider(key: String, name: String, description: String) :
    CustomTabsLoginProvider(key, name, description) {

    var redirectUri: URI? = null

    var codeVerifier: CodeVerifier? = null
}
