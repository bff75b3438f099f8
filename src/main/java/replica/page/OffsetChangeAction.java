/*
 * Callback that receives a packed offset and converts it to content x and y with
 * PageZoomKt.toContentOffset, using the shared zoom, size and bitmap state. It passes both
 * coordinates to the function held in callbackState.
 */
package replica.page;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;

public final class OffsetChangeAction implements Function1 {
   public final f60.o_2 zoomState;
   public final MutableState sizeState;
   public final MutableState bitmapState;
   public final MutableState callbackState;

   public OffsetChangeAction(f60.o_2 zoomState, MutableState sizeState, MutableState bitmapState, MutableState callbackState) {
      this.zoomState = zoomState;
      this.sizeState = sizeState;
      this.bitmapState = bitmapState;
      this.callbackState = callbackState;
   }

   @Override
   public final Object invoke(Object offset) {
      // The argument must be an r1.c_2. Its long field a is what toContentOffset takes.
      long packedOffset = ((r1.c_2)offset).a;
      // callbackState is read on every call, so swapping its function takes effect without
      // building a new action.
      Pair contentOffset = PageZoomKt.toContentOffset(this.zoomState, this.sizeState, this.bitmapState, packedOffset);
      float x = ((Number)contentOffset.getFirst()).floatValue();
      float y = ((Number)contentOffset.getSecond()).floatValue();
      ((Function2)this.callbackState.getValue()).invoke(x, y);
      return Unit.INSTANCE;
   }
}
