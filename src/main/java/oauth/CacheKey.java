/*
 * Key for an authorization code grant, compared by its token, redirect URI and resource context.
 * The grant type is always AUTHORIZATION_CODE, and hashCode uses the same three fields as equals.
 */
package oauth;

import grants.Grant;
import security.ResourceUri;

import java.net.URI;
import java.util.Objects;

public final class CacheKey extends Grant {

    public static final GrantType GRANT_TYPE_CODE = GrantType.AUTHORIZATION_CODE;

    public final TokenValue token;
    public final URI redirectUri;
    public final ResourceUri context;

    public CacheKey(TokenValue token, URI redirectUri, ResourceUri context) {

        super(GRANT_TYPE_CODE);

        this.token = token;
        this.redirectUri = redirectUri;
        this.context = context;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof CacheKey)) return false;

        CacheKey cacheKey = (CacheKey) o;

        // redirectUri and context may be null and then match only null; e.g. the same token with
        // one null redirect URI is unequal.
        return token.equals(cacheKey.token) &&
                Objects.equals(redirectUri, cacheKey.redirectUri) &&
                Objects.equals(context, cacheKey.context);
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, redirectUri, context);
    }
}
