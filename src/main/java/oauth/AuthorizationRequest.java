/*
 * Holds the parameters of an authorization request and checks the redirect URI when it is built.
 * reservedParameters names the request parameters that have their own meaning. The constructor
 * hands the endpoint to BaseRequest and rejects a redirect URI with a fragment, a prohibited
 * scheme or a prohibited query parameter. It then stores the values in final fields.
 */
package oauth;

import async.StringUtils;
import app.compose.AppHolder;
import identifiers.ClientId;
import identifiers.Resource;
import requests.BaseRequest;
import security.Challenge;
import security.ChallengeMethod;
import app.query.QueryStringCodec;
import validation.RedirectUriRules;
import validation.UriSchemeRules;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthorizationRequest extends BaseRequest {

    /**
     * The static block fills this set and wraps it with Collections.unmodifiableSet, so any add
     * throws UnsupportedOperationException.
     */
    public static final Set<String> reservedParameters;

    public final ClientId stateStore;
    public final URI redirectUri;
    public final Scope scope;
    public final Resource resource;
    public final Challenge pkce;
    public final ChallengeMethod dpop;
    public final ClientInfo clientInfo;
    public final Map<String, List<String>> extraParams;

    static {
        HashSet<String> parameters = new HashSet<>();

        parameters.add("response_type");
        parameters.add("client_id");
        parameters.add("redirect_uri");
        parameters.add("scope");
        parameters.add("state");
        androidx.car.app.a_2.h(parameters, "response_mode", "code_challenge", "code_challenge_method", "authorization_details");
        androidx.car.app.a_2.h(parameters, "resource", "include_granted_scopes", "request_uri", "request");
        parameters.add("prompt");
        parameters.add("dpop_jkt");
        parameters.add("trust_chain");
        
        reservedParameters = Collections.unmodifiableSet(parameters);
    }

    public AuthorizationRequest(URI endpointURI,
                                ClientInfo client,
                                ClientId stateStore,
                                URI redirectURI,
                                Scope requestedScope,
                                Resource resource,
                                Challenge pkce,
                                ChallengeMethod dpop,
                                HashMap<String, List<String>> extraParams) {

        super(endpointURI);

        clientInfo = client;
        this.stateStore = stateStore;

        // A null redirect URI skips every check and is stored as null.
        if (redirectURI != null) {
            // E.g. a redirect URI ending in #done is rejected before any other check runs.
            if (redirectURI.getFragment() != null) {
                throw new IllegalArgumentException("The redirect_uri must not contain fragment");
            }
            Set<String> prohibitedSchemes = UriSchemeRules.PROHIBITED_SCHEMES;
            // The scheme is lower-cased before the lookup, so an upper-case scheme matches its
            // lower-case entry. A null or empty prohibited set turns this check off.
            if (redirectURI.getScheme() != null && prohibitedSchemes != null && !prohibitedSchemes.isEmpty()
                    && prohibitedSchemes.contains(redirectURI.getScheme().toLowerCase())) {
                throw new IllegalArgumentException("The URI scheme " + redirectURI.getScheme() + " is prohibited");
            }
            // Only parameter names are checked, not their values. An empty query is skipped, and
            // the first prohibited name found throws.
            if (redirectURI.getQuery() != null && !redirectURI.getQuery().isEmpty()) {
                Set<String> prohibitedParameters = RedirectUriRules.PROHIBITED_QUERY_PARAMETERS;
                if (prohibitedParameters != null && !prohibitedParameters.isEmpty()) {
                    for (String name : (Set<String>) QueryStringCodec.parseParameters(redirectURI.getQuery()).keySet()) {
                        if (prohibitedParameters.contains(name)) {
                            throw new IllegalArgumentException(StringUtils.concat("The query parameter ", name, " is prohibited"));
                        }
                    }
                }
            }
        }
        redirectUri = redirectURI;
        scope = requestedScope;
        this.resource = resource;
        this.pkce = pkce;
        this.dpop = dpop;

        // Non-empty extras are kept as a read-only view of the caller's map, so later changes to
        // that map show through. Otherwise an immutable empty map is used.
        if (AppHolder.isNotEmpty(extraParams)) {
            this.extraParams = Collections.unmodifiableMap(extraParams);
        } else {
            this.extraParams = Collections.emptyMap();
        }
    }

}
