/*
 * AccessToken2 subclass that adds no behaviour and overrides no equals, so equality comes from
 * TokenBase or its parents.
 */
package app.auth3;

import oauth.l_2;

import java.util.List;

public final class PlainAccessToken extends AccessToken2 {
   private static final long serialVersionUID = 268047904352224888L;

   public PlainAccessToken(TokenType tokenType, String value, long expiresIn, l_2 scope, List authorizationDetails, TokenTypeUri issuedTokenType) {
      super(tokenType, value, expiresIn, scope, authorizationDetails, issuedTokenType);
   }
}
