/*
 * Two-argument callback that passes the stored index and both Float arguments to onUpdate, then
 * returns Unit.
 */
package replica.page;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class FloatPairAction implements Function2 {
   public final Function3 onUpdate;
   public final int index;

   public FloatPairAction(Function3 onUpdate, int index) {
      this.onUpdate = onUpdate;
      this.index = index;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      Float firstValue = (Float)first;
      // The unboxed value is discarded. The call only makes a null argument throw
      // NullPointerException before onUpdate runs.
      firstValue.floatValue();
      Float secondValue = (Float)second;
      secondValue.floatValue();
      Integer boxedIndex = this.index;
      this.onUpdate.invoke(boxedIndex, firstValue, secondValue);
      return Unit.INSTANCE;
   }
}
