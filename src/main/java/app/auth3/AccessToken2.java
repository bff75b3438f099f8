/*
 * Access token that gathers its fields into one k60.d_2 map in buildParameters, and whose L hands
 * that map, with k60.h_2.a, to k60.d_2.b. Entries from getParameters go in first. Standard keys
 * are then put over them, so a custom token_type or scope entry is replaced by the token's own
 * value. Optional fields are written only when they are set.
 */
package app.auth3;

import oauth.l_2;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.List;
import java.util.Objects;

public abstract class AccessToken2 extends TokenBase {
   public static final int NONE = 0;
   private static final long serialVersionUID = 2947643641344083799L;
   public final long expiresIn;
   public final TokenType tokenType;
   public final TokenTypeUri issuedTokenType;
   public final List<iz.a_2> authorizationDetails;
   public final l_2 scope;

   /**
    * tokenType must not be null, or NullPointerException is thrown after super runs. scope,
    * authorizationDetails and issuedTokenType may be null; a null one just leaves its key out of
    * buildParameters.
    */
   public AccessToken2(TokenType tokenType, String value, long expiresIn, l_2 scope, List<iz.a_2> authorizationDetails, TokenTypeUri issuedTokenType) {
      super(value);
      Objects.requireNonNull(tokenType);
      this.tokenType = tokenType;
      this.expiresIn = expiresIn;
      this.scope = scope;
      this.authorizationDetails = authorizationDetails;
      this.issuedTokenType = issuedTokenType;
   }

   @Override
   public final String L() {
      return k60.d_2.b(this.buildParameters(), k60.h_2.a);
   }

   public final k60.d_2 buildParameters() {
      k60.d_2 params = new k60.d_2();
      params.putAll(this.getParameters());
      params.put("access_token", this.b);
      params.put("token_type", this.tokenType.b);
      // A lifetime of zero (NONE) or less is left out. A lifetime of 3600 is written as expires_in
      // 3600.
      if (this.expiresIn > 0L) {
         params.put("expires_in", this.expiresIn);
      }

      l_2 currentScope;
      if ((currentScope = this.scope) != null) {
         params.put("scope", currentScope.toString());
      }

      List<iz.a_2> details;
      if ((details = this.authorizationDetails) != null) {
         // Each detail's map a is copied into a fresh k60.d_2. An empty list still writes
         // authorization_details, with no elements.
         AbstractCollection<Object> detailsArray = new k60.a_2();

         for (iz.a_2 detail : details) {
            AbstractMap<String, Object> detailObject = new k60.d_2();
            detailObject.putAll(detail.a);
            detailsArray.add(detailObject);
         }

         params.put("authorization_details", detailsArray);
      }

      TokenTypeUri issuedType;
      if ((issuedType = this.issuedTokenType) != null) {
         params.put("issued_token_type", issuedType.uri.toString());
      }

      return params;
   }
}
