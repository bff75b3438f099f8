/*
 * Serializable error carrying a code, an optional description, a URI and extra parameters. The
 * code and description are checked character by character when the error is built, and equality
 * and hashing rest on the code alone.
 */
package oauth;

import java.io.Serializable;
import java.net.URI;
import java.util.Map;

public final class OAuthError implements Serializable {

    private static final long serialVersionUID = -361808781364656206L;

    public final String errorCode;
    public final String errorDescription;
    public final URI errorUri;
    public final Map<String, String> parameters;

    public OAuthError(String code, String description, URI uri, Map m) {

        if (!isValidText(code)) {
            throw new IllegalArgumentException("Illegal char(s) in code, see RFC 6749, section 5.2");
        }
        errorCode = code;

        if (!isValidText(description)) {
            throw new IllegalArgumentException("Illegal char(s) in description, see RFC 6749, section 5.2");
        }
        errorDescription = description;

        errorUri = uri;
        parameters = m;

    }

    public static boolean isValidChar(char c) {

        if (c > 127) {
            return false;
        }

        // Allows printable ASCII except the double quote (34) and the backslash (92); control
        // characters and anything above 126 fail.
        return c >= 32 && c <= 33 || c >= 35 && c <= 91 || c >= 93 && c <= 126;
    }

    public static boolean isValidText(String text) {

        // A null text counts as valid, so a null code or description is accepted.
        if (text != null) {

            for (char c : text.toCharArray())
                if (!isValidChar(c)) {
                    return false;
                }
        }

        return true;
    }

    @Override
    public final boolean equals(Object obj) {

        // Only errorCode is compared, so errors with the same code but different descriptions are
        // equal.
        return obj instanceof OAuthError && this.toString().equals(obj.toString());
    }

    @Override
    public final int hashCode() {

        return this.errorCode != null ? this.errorCode.hashCode() : 3392903;
    }

    @Override
    public final String toString() {

        return this.errorCode != null ? this.errorCode : "null";
    }
}
