package oauth;

import identifiers.AccessTokenValue;

public final class TokenValue extends AccessTokenValue {

    private static final long serialVersionUID = 8793105384344282267L;

    public TokenValue(String value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs both the TokenValue type and an equal value. A plain AccessTokenValue
        // with the same value is not equal.
        return (obj instanceof TokenValue) && this.value.equals(((AccessTokenValue) obj).value);
    }

}
