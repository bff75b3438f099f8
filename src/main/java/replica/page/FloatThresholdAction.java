/*
 * Callback that takes a Float for the stored index and reports a reset when the value is exactly
 * 1, or a change otherwise.
 */
package replica.page;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FloatThresholdAction implements Function1 {
   public final Function2 onChanged;
   public final int index;
   public final Function1 onReset;

   public FloatThresholdAction(Function2 onChanged, int index, Function1 onReset) {
      this.onChanged = onChanged;
      this.index = index;
      this.onReset = onReset;
   }

   @Override
   public final Object invoke(Object value) {
      Float boxedValue = (Float)value;
      // A null value throws NullPointerException here while unboxing.
      float floatValue = boxedValue;
      int index = this.index;
      // The comparison is exact. 1.0f calls onReset(index), while 1.0001f or 0.5f calls
      // onChanged(index, value) with the boxed value.
      if (floatValue == 1.0F) {
         Integer boxedIndex = index;
         this.onReset.invoke(boxedIndex);
      } else {
         Integer boxedIndex = index;
         this.onChanged.invoke(boxedIndex, boxedValue);
      }
      return Unit.INSTANCE;
   }
}
