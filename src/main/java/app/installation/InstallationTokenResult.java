/*
 * Immutable value object holding an installation auth token with its creation and expiration
 * timestamps, built by TokenRegistrationHandler. Equality and hashing cover all three fields, and
 * equals accepts any TokenResult, comparing it through its getters.
 */
package app.installation;

public final class InstallationTokenResult extends TokenResult {
    public final String token;
    public final long tokenExpirationTimestamp;
    public final long tokenCreationTimestamp;

    /**
     * The argument order is expiration, token, creation, which differs from the field order;
     * swapping the two longs would still compile.
     */
    public InstallationTokenResult(long tokenExpirationTimestamp, String token, long tokenCreationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final long getTokenCreationTimestamp() {
        return this.tokenCreationTimestamp;
    }

    @Override
    public final long getTokenExpirationTimestamp() {
        return this.tokenExpirationTimestamp;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("InstallationTokenResult{token=");
        sb.append(this.token);
        sb.append(", tokenExpirationTimestamp=");
        sb.append(this.tokenExpirationTimestamp);
        sb.append(", tokenCreationTimestamp=");
        return android.support.v4.media.session.g_2.c(this.tokenCreationTimestamp, "}", sb);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TokenResult) {
            TokenResult tokenResult = (TokenResult) obj;
            // The token is dereferenced directly, so a null token would throw here;
            // TokenRegistrationHandler rejects a null token before it constructs this object.
            if (this.token.equals(tokenResult.getToken()) && this.tokenExpirationTimestamp == tokenResult.getTokenExpirationTimestamp() && this.tokenCreationTimestamp == tokenResult.getTokenCreationTimestamp()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is XORed into the running value, and that value is multiplied by 1000003
        // between fields.
        int hashCode = (this.token.hashCode() ^ 1000003) * 1000003;
        long j = this.tokenExpirationTimestamp;
        // A long is folded to an int by XORing its high and low halves: 0x100000005 gives
        // 0x100000004, which casts to 4.
        int i = (hashCode ^ ((int) (j ^ (j >>> 32)))) * 1000003;
        long j2 = this.tokenCreationTimestamp;
        return ((int) (j2 ^ (j2 >>> 32))) ^ i;
    }
}
