/*
 * Access token that adds to AccessToken2 only an equality rule based on its class and its b field.
 */
package app.auth3;

import oauth.l_2;

import java.util.List;

public final class DPoPAccessToken extends AccessToken2 {
   private static final long serialVersionUID = 7745184045632691024L;

   public DPoPAccessToken(TokenType tokenType, String value, long expiresIn, l_2 scope, List authorizationDetails, TokenTypeUri issuedTokenType) {
      super(tokenType, value, expiresIn, scope, authorizationDetails, issuedTokenType);
   }

   @Override
   public boolean equals(Object other) {
      // Equal only to another DPoPAccessToken with an equal b. Type, lifetime, scope and details
      // are not compared, so a BearerAccessToken with the same b is never equal.
      if (other instanceof DPoPAccessToken) {
         gz.b_2 otherValue = (gz.b_2)other;
         if (this.b.equals(otherValue.b)) {
            return true;
         }
      }

      return false;
   }
}
