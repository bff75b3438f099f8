/*
 * Token that carries only what TokenBase holds, with no type, lifetime or buildParameters. It is
 * equal only to another OtherAccessToken whose b field is equal.
 */
package app.auth3;

public final class OtherAccessToken extends TokenBase {
   public static final int NONE = 0;
   private static final long serialVersionUID = 1482806259791531877L;

   public OtherAccessToken(String value) {
      super(value);
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof OtherAccessToken) {
         gz.b_2 otherValue = (gz.b_2)other;
         if (this.b.equals(otherValue.b)) {
            return true;
         }
      }

      return false;
   }
}
