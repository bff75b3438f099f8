/*
 * Named token type whose equality ignores case, so new TokenType("bearer") equals BEARER.
 */
package app.auth3;

public final class TokenType extends gz.b_2 {
   public static final TokenType BEARER = new TokenType("Bearer");
   public static final TokenType DPOP = new TokenType("DPoP");
   public static final TokenType NOT_APPLICABLE;
   private static final long serialVersionUID = 5636341646710940413L;

   static {
      new TokenType("mac");
      new TokenType("unknown");
      NOT_APPLICABLE = new TokenType("N_A");
   }

   public TokenType(String value) {
      super(value);
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof TokenType) {
         gz.b_2 otherValue = (gz.b_2)other;
         // Only the b fields are compared, with equalsIgnoreCase, and an object of any other class
         // is never equal.
         if (this.b.equalsIgnoreCase(otherValue.b)) {
            return true;
         }
      }

      return false;
   }
}
