/*
 * Returns Unit without acting on its arguments, though the casts still throw ClassCastException
 * for other types.
 */
package app.callbacks3;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class NoOpResultCallback implements Function2 {
   @Override
   public final Object invoke(Object first, Object second) {
      Boolean result = (Boolean) first;
      Exception error = (Exception) second;
      return Unit.INSTANCE;
   }
}
