/*
 * Callback that turns a packed offset into content coordinates through PageZoomKt.toContentOffset,
 * using the shared zoom, size and bitmap state. It hands the x and y to the function currently
 * stored in callbackState.
 */
package replica.page;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;

public final class OffsetUpdateAction implements Function1 {
   public final f60.o_2 zoomState;
   public final MutableState sizeState;
   public final MutableState bitmapState;
   public final MutableState callbackState;

   public OffsetUpdateAction(f60.o_2 zoomState, MutableState sizeState, MutableState bitmapState, MutableState callbackState) {
      this.zoomState = zoomState;
      this.sizeState = sizeState;
      this.bitmapState = bitmapState;
      this.callbackState = callbackState;
   }

   @Override
   public final Object invoke(Object offset) {
      // A value that is not an r1.c_2 throws ClassCastException. Only its long field a is passed
      // on.
      long packedOffset = ((r1.c_2)offset).a;
      // All three states are read at call time, so the conversion uses whatever size and bitmap
      // they hold at that moment.
      Pair contentOffset = PageZoomKt.toContentOffset(this.zoomState, this.sizeState, this.bitmapState, packedOffset);
      float x = ((Number)contentOffset.getFirst()).floatValue();
      float y = ((Number)contentOffset.getSecond()).floatValue();
      ((Function2)this.callbackState.getValue()).invoke(x, y);
      return Unit.INSTANCE;
   }
}
