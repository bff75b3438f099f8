/*
 * Base for tokens that adds a lazily created map of extra parameters.
 */
package app.auth3;

import java.util.HashMap;
import java.util.Map;

public abstract class TokenBase extends gz.b_2 {
   private static final long serialVersionUID = 1797025947209047077L;
   public HashMap parameters;

   public TokenBase(String value) {
      super(value);
   }

   /**
    * Creates a HashMap only while parameters is null, then keeps returning that same map. Entries
    * written into it come out in AccessToken2.buildParameters.
    */
   public final Map<String, Object> getParameters() {
      if (this.parameters == null) {
         this.parameters = new HashMap<>();
      }

      return this.parameters;
   }
}
