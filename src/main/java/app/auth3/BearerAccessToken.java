/*
 * Access token that adds to AccessToken2 only an equality rule based on its class and its b field.
 */
package app.auth3;

import oauth.l_2;

import java.util.List;

public final class BearerAccessToken extends AccessToken2 {
   private static final long serialVersionUID = 2387121016151061194L;

   public BearerAccessToken(TokenType tokenType, String value, long expiresIn, l_2 scope, List authorizationDetails, TokenTypeUri issuedTokenType) {
      super(tokenType, value, expiresIn, scope, authorizationDetails, issuedTokenType);
   }

   @Override
   public boolean equals(Object other) {
      // Equal only to another BearerAccessToken with an equal b. Type, lifetime, scope and details
      // are not compared, and a DPoPAccessToken with the same b is not equal.
      if (other instanceof BearerAccessToken) {
         gz.b_2 otherValue = (gz.b_2)other;
         if (this.b.equals(otherValue.b)) {
            return true;
         }
      }

      return false;
   }
}
