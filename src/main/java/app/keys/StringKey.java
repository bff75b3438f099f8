/*
 * Identifier whose equality is restricted to other StringKey instances with the same string value.
 */
package app.keys;

import com.nimbusds.oauth2.sdk.id.Identifier;

public final class StringKey extends Identifier {
    /**
     * Fixed serialization version for this Identifier subclass.
     */
    private static final long serialVersionUID = 741864278569413848L;

    public StringKey(String str) {
        super(str);
    }

    @Override
    public final boolean equals(Object obj) {
        // A null argument, or a plain Identifier with the same value, compares unequal.
        return (obj instanceof StringKey) && getValue().equals(((Identifier) obj).getValue());
    }
}
