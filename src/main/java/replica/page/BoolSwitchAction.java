/*
 * Callback that takes a Boolean and, for the index it was built with, either asks for enlargement
 * or asks for a reset.
 */
package replica.page;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BoolSwitchAction implements Function1 {
   public final Function2 onEnlarge;
   public final int index;
   public final Function1 onReset;

   public BoolSwitchAction(Function2 onEnlarge, int index, Function1 onReset) {
      this.onEnlarge = onEnlarge;
      this.index = index;
      this.onReset = onReset;
   }

   @Override
   public final Object invoke(Object value) {
      boolean enabled = (Boolean)value;
      int index = this.index;
      // true calls onEnlarge(index, 3.5f) and false calls onReset(index). For example, index 2
      // with false gives onReset(2). A null value throws while unboxing.
      if (enabled) {
         Integer boxedIndex = index;
         Float scale = 3.5F;
         this.onEnlarge.invoke(boxedIndex, scale);
      } else {
         Integer boxedIndex = index;
         this.onReset.invoke(boxedIndex);
      }
      return Unit.INSTANCE;
   }
}
