package oauth;

import com.nimbusds.oauth2.sdk.id.Identifier;

public final class TokenValue extends Identifier {

    private static final long serialVersionUID = 8793105384344282267L;

    public TokenValue(String value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs both the TokenValue type and an equal value. A plain Identifier
        // with the same value is not equal.
        return (obj instanceof TokenValue) && getValue().equals(((Identifier) obj).getValue());
    }

}
