/*
 * Runs a job selected by type as a Callable; the only job, type 0, exchanges an OAuth
 * authorization code from a redirect Intent for an access token. The code from the redirect is
 * combined with the redirect URI and code verifier held by the OAuthProvider passed as extra. The
 * result is posted as a form-encoded request to the token endpoint taken from the provider's
 * metadata. An HTTP 200 response is parsed into access, refresh and optional ID tokens, and any
 * other status is parsed into an error object that is thrown as JSON inside a RuntimeException. On
 * success, only the access token string is returned.
 */
package app.auth2

import android.content.Intent
import com.nimbusds.oauth2.sdk.id.ClientID
import com.nimbusds.oauth2.sdk.util.ContentTypeUtils
import com.nimbusds.oauth2.sdk.ParseException
import com.nimbusds.oauth2.sdk.SerializeException
import com.nimbusds.openid.connect.sdk.nativesso.DeviceSecret
import com.nimbusds.oauth2.sdk.http.HTTPRequest
import com.nimbusds.oauth2.sdk.http.HTTPResponse
import java.io.IOException
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.AbstractMap
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.Callable
import net.minidev.json.JSONObject
import net.minidev.json.JSONStyle
import com.nimbusds.common.contenttype.ContentType
import com.nimbusds.oauth2.sdk.AuthorizationCode
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant
import com.nimbusds.oauth2.sdk.GrantType
import com.nimbusds.oauth2.sdk.ErrorObject
import com.nimbusds.oauth2.sdk.ParameterRequirement
import com.nimbusds.oauth2.sdk.TokenErrorResponse
import com.nimbusds.oauth2.sdk.TokenRequest
import com.nimbusds.openid.connect.sdk.OIDCTokenResponse
import com.nimbusds.jwt.JWTParser
import com.nimbusds.oauth2.sdk.util.URLUtils
import com.nimbusds.oauth2.sdk.TokenResponse
import com.nimbusds.oauth2.sdk.util.StringUtils
import com.nimbusds.oauth2.sdk.token.AccessToken
import com.nimbusds.oauth2.sdk.token.AccessTokenType
import com.nimbusds.oauth2.sdk.token.BearerAccessToken
import com.nimbusds.oauth2.sdk.token.DPoPAccessToken
import com.nimbusds.oauth2.sdk.token.RefreshToken
import com.nimbusds.oauth2.sdk.token.Token
import com.nimbusds.openid.connect.sdk.token.OIDCTokens
import com.nimbusds.oauth2.sdk.util.MapUtils
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils

/**
 * input and extra are untyped and cast inside each branch. For type 0, input must be an Intent or
 * null and extra must be an OAuthProvider. call blocks on network I/O through send, so it has to
 * run off the main thread.
 */
class TokenRequestCallable(
    val type: Int,
    val input: Any?,
    val extra: Any?
) : Callable<Any?> {

    /**
     * ParseException covers a missing code, malformed token responses and bad refresh or ID
     * tokens. IOException comes from sending the request.
     */
    @Throws(ParseException::class, IOException::class)
    override fun call(): Any? {
        val _input = input
        val _ext = extra
        return when (type) {
            0 -> {
                // When the redirect has no code, the message uses the error query parameter, or
                // fixed text if that is missing too. For example, error=access_denied gives
                // "Authorization failed: access_denied".
                val intent = _input as Intent?
                val code = intent?.data?.getQueryParameter("code")
                    ?: throw ParseException("Authorization failed: " + (intent?.data?.getQueryParameter("error") ?: "no code in redirect"))
                val authCode = AuthorizationCode(code)
                val provider = _ext as OAuthProvider
                // The token endpoint checks these values against the code, so redirectUri and
                // codeVerifier must match the ones used when the authorization request was built.
                val grant = AuthorizationCodeGrant(authCode, provider.redirectUri, provider.codeVerifier)
                val clientId = ClientID(provider.settings.oauthConfig.clientId)
                val endpointUri: URI? = provider.metadata?.tokenEndpointUri
                // The TokenRequest is only used further down as the source of custom parameters.
                // The request body itself is built by hand below.
                val tokenRequest = TokenRequest(endpointUri, clientId, grant)
                // A provider without a token endpoint in its metadata fails here, before any
                // connection is made.
                if (endpointUri == null) {
                    throw SerializeException("The endpoint URI is not specified", null)
                }
                // Both ways a URI can fail to convert to a URL are rewrapped as
                // SerializeException, so callers see one exception type for request-building
                // failures.
                val endpointUrl: URL = try {
                    endpointUri.toURL()
                } catch (e: MalformedURLException) {
                    throw SerializeException(e.message, e)
                } catch (e: IllegalArgumentException) {
                    throw SerializeException(e.message, e)
                }

                // Build the form-encoded token request
                val httpRequest: HTTPRequest = HTTPRequest(HTTPRequest.Method.POST, endpointUrl)
                val contentType = ContentType.APPLICATION_URLENCODED
                httpRequest.setHeader("Content-Type", contentType?.toString())
                val params: LinkedHashMap<String, List<String?>>
                try {
                    // This checks the header just set against form encoding. The body is still
                    // empty at this point, so existing is an empty map and params starts out
                    // empty.
                    ContentTypeUtils.ensureContentType(contentType, null, httpRequest.entityContentType)
                    val existing: Map<String, List<String?>> =
                        if (StringUtils.isBlank(httpRequest.body)) Collections.emptyMap()
                        else URLUtils.parseParameters(httpRequest.body)
                    params = LinkedHashMap(existing)
                } catch (e: ParseException) {
                    throw SerializeException(e.message, e)
                }
                // Grant parameters are kept in insertion order, so the body lists grant_type,
                // code, redirect_uri and code_verifier in that order.
                val grantParams = LinkedHashMap<String, List<String?>>()
                grantParams["grant_type"] = Collections.singletonList(AuthorizationCodeGrant.GRANT_TYPE.value)
                grantParams["code"] = Collections.singletonList(grant.authorizationCode.value)
                val redirectUri = grant.redirectionURI
                if (redirectUri != null) {
                    grantParams["redirect_uri"] = Collections.singletonList(redirectUri.toString())
                }
                val verifier = grant.codeVerifier
                if (verifier != null) {
                    val verifierBytes = verifier.valueBytes
                    // The verifier bytes are decoded back to UTF-8 text. If there are no bytes,
                    // the list holds a single null entry.
                    val verifierValue = if (verifierBytes == null) {
                        null
                    } else {
                        String(verifierBytes, StandardCharsets.UTF_8)
                    }
                    grantParams["code_verifier"] = Collections.singletonList(verifierValue)
                }
                // putAll replaces entries with the same key, so grant values take priority over
                // anything parsed from the body.
                params.putAll(grantParams)
                val grantType = grant.type as GrantType
                // Only a REQUIRED scope requirement stops serialization. Any other requirement
                // continues, and no scope parameter is ever added.
                when (grantType.scopeRequirementInTokenRequest) {
                    ParameterRequirement.REQUIRED ->
                        throw SerializeException("Scope is required for the $grantType grant", null)
                    else -> {}
                }
                // client_id goes in the form body, and no client authentication header is added to
                // the request.
                params["client_id"] = Collections.singletonList(clientId.value)
                val customParameters: Map<String, List<String>> = tokenRequest.customParameters
                // Custom parameters are merged last, so one with the same name as a standard
                // parameter replaces that value.
                if (!Collections.unmodifiableMap(customParameters).isEmpty()) {
                    params.putAll(Collections.unmodifiableMap(customParameters))
                }
                httpRequest.body = URLUtils.serializeParameters(params)
                // send blocks until the response arrives, and the status code alone decides which
                // parser runs below.
                val httpResponse: HTTPResponse = httpRequest.send()
                val statusCode = httpResponse.statusCode

                // Parse the response
                val tokenResponse: TokenResponse
                // Only exactly 200 counts as success. A 201 or 204, for example, goes to the error
                // branch.
                if (statusCode == 200) {
                    val expected = intArrayOf(200)
                    if (statusCode != expected[0]) {
                        val message = StringBuilder("Unexpected HTTP status code ").append(statusCode).append(", must be ").append(Arrays.toString(expected)).toString()
                        throw ParseException(message)
                    }
                    val jsonResponse: JSONObject = httpResponse.bodyAsJSONObject
                    // token_type is read without a default, so a response missing it fails with
                    // ParseException.
                    val tokenType = AccessTokenType(JSONObjectUtils.getString(jsonResponse, "token_type"))
                    val bearer = AccessTokenType.BEARER
                    val accessToken: AccessToken
                    // Bearer and DPoP tokens each have their own parser. The N_A type falls back
                    // to the generic AccessToken parser, and any other token_type is rejected.
                    if (bearer == tokenType) {
                        accessToken = BearerAccessToken.parse(jsonResponse)
                    } else {
                        val dpop = AccessTokenType.DPOP
                        if (dpop == tokenType) {
                            accessToken = DPoPAccessToken.parse(jsonResponse)
                        } else {
                            val notApplicable = AccessTokenType.N_A
                            if (notApplicable != tokenType) {
                                throw ParseException("Unsupported token_type: $tokenType")
                            }
                            accessToken = AccessToken.parse(jsonResponse)
                        }
                    }
                    // refresh_token is optional, and the null default keeps refreshToken null when
                    // the key is absent.
                    val refreshValue = JSONObjectUtils.getString(jsonResponse, "refresh_token", null)
                    val refreshToken: RefreshToken? = if (refreshValue == null) {
                        null
                    } else {
                        try {
                            RefreshToken(refreshValue)
                        } catch (e: Exception) {
                            throw ParseException("Illegal refresh token", e)
                        }
                    }
                    // A device_secret that is present but blank is treated the same as one that is
                    // absent.
                    val deviceSecret: DeviceSecret? = if (jsonResponse["device_secret"] != null) {
                        val secretValue = JSONObjectUtils.getString(jsonResponse, "device_secret")
                        if (!StringUtils.isBlank(secretValue)) DeviceSecret(secretValue) else null
                    } else {
                        null
                    }
                    // The id_token string is parsed as a JWT. A java.text.ParseException is
                    // rewrapped as the SDK's ParseException with the original message.
                    val tokens: OIDCTokens = if (jsonResponse["id_token"] != null) {
                        val idToken = try {
                            JWTParser.parse(JSONObjectUtils.getString(jsonResponse, "id_token"))
                        } catch (e: java.text.ParseException) {
                            throw ParseException("Couldn't parse ID token: " + e.message, e)
                        }
                        OIDCTokens(idToken, accessToken, refreshToken, deviceSecret)
                    } else {
                        OIDCTokens(accessToken, refreshToken, deviceSecret)
                    }

                    // Whatever is left after removing the known token fields is kept as custom parameters
                    val customParams = HashMap<String, Any?>(jsonResponse)
                    val bundledAccessToken = tokens.accessToken as AccessToken
                    // Known keys start from the keys the access token serializes to, plus
                    // access_token and token_type.
                    val knownKeys = HashSet<String>(bundledAccessToken.toJSONObject().keys)
                    knownKeys.add("access_token")
                    knownKeys.add("token_type")
                    // expires_in, scope, authorization_details and issued_token_type only count as
                    // known when the parsed token actually has that value.
                    if (bundledAccessToken.lifetime > 0L) {
                        knownKeys.add("expires_in")
                    }
                    if (bundledAccessToken.scope != null) {
                        knownKeys.add("scope")
                    }
                    if (bundledAccessToken.authorizationDetails != null) {
                        knownKeys.add("authorization_details")
                    }
                    if (bundledAccessToken.issuedTokenType != null) {
                        knownKeys.add("issued_token_type")
                    }
                    // When a refresh token is present, its serialized keys and refresh_token are
                    // added to the known keys.
                    val bundledRefreshToken: Token? = tokens.refreshToken as RefreshToken?
                    if (bundledRefreshToken != null) {
                        val refreshKeys = HashSet<String>(bundledRefreshToken.toJSONObject().keys)
                        refreshKeys.add("refresh_token")
                        knownKeys.addAll(refreshKeys)
                    }
                    val accessTokenKeys = Collections.unmodifiableSet(knownKeys)
                    val allKeys = HashSet<String>(accessTokenKeys)
                    // id_token and device_secret are only known keys when the matching token was
                    // built above.
                    if (tokens.idToken != null) {
                        allKeys.add("id_token")
                    }
                    if (tokens.deviceSecret != null) {
                        allKeys.add("device_secret")
                    }
                    // Removing all known keys leaves only unrecognised fields. For example, a
                    // response with access_token, token_type and session_state keeps just
                    // session_state.
                    for (key in Collections.unmodifiableSet(allKeys)) {
                        customParams.remove(key)
                    }
                    // If nothing is left, null is passed instead of an empty map.
                    tokenResponse = if (customParams.isEmpty()) {
                        OIDCTokenResponse(tokens, null)
                    } else {
                        OIDCTokenResponse(tokens, customParams)
                    }
                } else {
                    if (statusCode == 200) {
                        throw ParseException("Unexpected HTTP status code, must not be 200 (OK)")
                    }
                    // The error parser does not throw for a malformed body. A body that is not a
                    // JSON object gives an ErrorObject with every field null and status 0.
                    val error: ErrorObject = run parse@{
                        val errorJson: JSONObject = try {
                            httpResponse.bodyAsJSONObject
                        } catch (e: ParseException) {
                            return@parse ErrorObject(null, null, 0, null, null)
                        }
                        // Each field is read leniently: a value of the wrong type is ignored, and
                        // the field stays null.
                        var errorCode: String? = null
                        try {
                            errorCode = JSONObjectUtils.getString(errorJson, "error", null)
                        } catch (e: ParseException) {
                        }
                        // An error code containing illegal characters is replaced by null instead
                        // of failing the whole response.
                        if (!ErrorObject.isLegal(errorCode)) {
                            errorCode = null
                        }
                        var description: String? = null
                        try {
                            description = JSONObjectUtils.getString(errorJson, "error_description", null)
                        } catch (e: ParseException) {
                        }
                        val errorUri: URI? = try {
                            if (errorJson["error_uri"] != null) {
                                JSONObjectUtils.getURI(errorJson, "error_uri")
                            } else {
                                null
                            }
                        } catch (e: ParseException) {
                            null
                        }
                        // Other top-level values that are strings or null become custom error
                        // parameters, while numbers, objects and arrays are skipped. The map is
                        // only created when the first such entry appears.
                        var extraParams: MutableMap<String, String?>? = null
                        for ((key, value) in errorJson.entries) {
                            if ("error" != key
                                && "error_description" != key
                                && "error_uri" != key
                                && (value == null || value is String)
                            ) {
                                if (extraParams == null) {
                                    extraParams = HashMap()
                                }
                                extraParams[key] = value as String?
                            }
                        }
                        // Drop characters that are not allowed in an error description
                        var cleanDescription: String? = null
                        // Characters that fail isLegal are removed one by one instead of
                        // rejecting the whole description.
                        if (description != null) {
                            val builder = StringBuilder()
                            for (c in description.toCharArray()) {
                                if (ErrorObject.isLegal(c)) {
                                    builder.append(c)
                                }
                            }
                            // A description whose characters are all removed becomes an empty
                            // string, not null.
                            cleanDescription = builder.toString()
                        }
                        if (!ErrorObject.isLegal(errorCode)) {
                            throw IllegalArgumentException("Illegal char(s) in code, see RFC 6749, section 5.2")
                        }
                        if (!ErrorObject.isLegal(cleanDescription)) {
                            throw IllegalArgumentException("Illegal char(s) in description, see RFC 6749, section 5.2")
                        }
                        // Custom parameters that are missing or empty become an immutable empty
                        // map.
                        val customErrorParams: Map<String, String?> =
                            if (MapUtils.isNotEmpty(extraParams)) Collections.unmodifiableMap(extraParams)
                            else Collections.emptyMap()
                        // The status argument is 0 here, not the HTTP status code of the response.
                        ErrorObject(errorCode, cleanDescription, 0, errorUri, customErrorParams)
                    }
                    tokenResponse = TokenErrorResponse(error)
                }
                // Any error response becomes a RuntimeException whose message is the error as
                // JSON, such as {"error":"invalid_grant"}. Callers must parse that message to tell
                // error codes apart.
                if (!tokenResponse.indicatesSuccess()) {
                    val errorResponse = tokenResponse as TokenErrorResponse
                    val errorJson = JSONObject()
                    val error = errorResponse.errorObject
                    if (error != null) {
                        // Only non-null fields are written, and custom parameters are added after
                        // the standard ones.
                        val errorFields: AbstractMap<String, Any?> = JSONObject()
                        val errorCode = error.code
                        if (errorCode != null) {
                            errorFields["error"] = errorCode
                        }
                        val description = error.description
                        if (description != null) {
                            errorFields["error_description"] = description
                        }
                        val errorUri = error.uri
                        if (errorUri != null) {
                            errorFields["error_uri"] = errorUri.toString()
                        }
                        val customErrorParams: Map<String, String> = error.customParams
                        if (!(if (MapUtils.isNotEmpty(customErrorParams)) Collections.unmodifiableMap(customErrorParams)
                                else Collections.emptyMap()).isEmpty()
                        ) {
                            errorFields.putAll(
                                if (MapUtils.isNotEmpty(customErrorParams)) Collections.unmodifiableMap(customErrorParams)
                                else Collections.emptyMap()
                            )
                        }
                        errorJson.putAll(errorFields)
                    }
                    throw RuntimeException(JSONObject.toJSONString(errorJson, JSONStyle.NO_COMPRESS))
                }
                // Only the raw access token string is returned. The refresh token, ID token and
                // device secret parsed above are not passed on by this branch.
                val bundle = tokenResponse.toSuccessResponse().tokens
                val resultToken = bundle.accessToken as AccessToken
                resultToken.value
            }
            else -> throw IllegalArgumentException("type $type")
        }
    }
}
