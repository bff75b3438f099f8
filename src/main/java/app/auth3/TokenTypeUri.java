/*
 * Token type identified by a URI, with a fixed table of seven predefined types keyed by their URI
 * strings. Two instances are equal exactly when their URIs are equal, and hashCode follows the
 * URI. That keeps equal instances consistent as map keys and set members.
 */
package app.auth3;

import java.io.Serializable;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class TokenTypeUri implements Serializable {
   /**
    * Unmodifiable, so put throws UnsupportedOperationException.
    * get("urn:ietf:params:oauth:token-type:jwt") returns the instance built below, and a string
    * not in the table returns null.
    */
   public static final Map<String, TokenTypeUri> KNOWN_TYPES;
   private static final long serialVersionUID = 1371197657238309877L;
   public final URI uri;

   static {
      TokenTypeUri accessTokenType = new TokenTypeUri(URI.create("urn:ietf:params:oauth:token-type:access_token"));
      TokenTypeUri refreshTokenType = new TokenTypeUri(URI.create("urn:ietf:params:oauth:token-type:refresh_token"));
      TokenTypeUri idTokenType = new TokenTypeUri(URI.create("urn:ietf:params:oauth:token-type:id_token"));
      TokenTypeUri saml1Type = new TokenTypeUri(URI.create("urn:ietf:params:oauth:token-type:saml1"));
      TokenTypeUri saml2Type = new TokenTypeUri(URI.create("urn:ietf:params:oauth:token-type:saml2"));
      TokenTypeUri jwtType = new TokenTypeUri(URI.create("urn:ietf:params:oauth:token-type:jwt"));
      TokenTypeUri deviceSecretType = new TokenTypeUri(URI.create("urn:x-oath:params:oauth:token-type:device-secret"));
      // Keys are uri.toString(), so a lookup must use the exact URI text. A string that differs
      // only in letter case is a different key.
      HashMap byUri = new HashMap();
      byUri.put(accessTokenType.uri.toString(), accessTokenType);
      byUri.put(refreshTokenType.uri.toString(), refreshTokenType);
      byUri.put(idTokenType.uri.toString(), idTokenType);
      byUri.put(saml1Type.uri.toString(), saml1Type);
      byUri.put(saml2Type.uri.toString(), saml2Type);
      byUri.put(jwtType.uri.toString(), jwtType);
      byUri.put(deviceSecretType.uri.toString(), deviceSecretType);
      KNOWN_TYPES = Collections.unmodifiableMap(byUri);
   }

   public TokenTypeUri(URI uri) {
      // A null URI throws NullPointerException here, which lets equals, hashCode and toString use
      // uri without null checks.
      Objects.requireNonNull(uri);
      this.uri = uri;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && TokenTypeUri.class == other.getClass()) {
         TokenTypeUri otherType = (TokenTypeUri)other;
         return this.uri.equals(otherType.uri);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.uri.hashCode();
   }

   @Override
   public String toString() {
      return String.valueOf(this.uri);
   }
}
