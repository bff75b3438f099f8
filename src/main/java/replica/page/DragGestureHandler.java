/*
 * Handles a pointer position on a zoomable page as a suspending call that sends zoomState toward
 * scale 3.5 or 1.0. PageZoomKt.shouldZoomIn picks the direction, which is also reported to
 * onZoomToggle. Zooming in maps the position to content coordinates and lets the function in
 * pointTransformState choose a point, which is placed within the bitmap's content bounds to aim
 * the zoom. With no point, the zoom aims at the position itself.
 */
package replica.page;

import android.graphics.Bitmap;
import android.graphics.PointF;

import f60.v0_2;
import f60.y0_2;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;

public final class DragGestureHandler implements f60.c_2 {
   public final Function1<Boolean, Unit> onZoomToggle;
   public final f60.o_2 zoomState;
   public final MutableState<Boolean> activeState;
   public final MutableState<r1.f_2> sizeState;
   public final MutableState bitmapState;
   public final MutableState pointTransformState;

   public DragGestureHandler(Function1 onZoomToggle, f60.o_2 zoomState, MutableState activeState, MutableState sizeState, MutableState bitmapState, MutableState pointTransformState) {
      this.onZoomToggle = onZoomToggle;
      this.zoomState = zoomState;
      this.activeState = activeState;
      this.sizeState = sizeState;
      this.bitmapState = bitmapState;
      this.pointTransformState = pointTransformState;
   }

   @Override
   public final Object a(y0_2 scope, h60.c_2 position, v0_2 continuation) {
      g60.t_2 converter = scope.b();
      g60.i0_2 target = g60.i0_2.a;
      long offset = converter.a(position, target);
      this.activeState.setValue(Boolean.TRUE);
      boolean zoomIn = PageZoomKt.shouldZoomIn(scope);
      Boolean boxedZoomIn = zoomIn;
      this.onZoomToggle.invoke(boxedZoomIn);
      f60.o_2 zoom = this.zoomState;
      Object result;
      if (zoomIn) {
         MutableState bitmapState = this.bitmapState;
         MutableState<r1.f_2> sizeState = this.sizeState;
         Pair contentOffset = PageZoomKt.toContentOffset(zoom, sizeState, bitmapState, offset);
         float x = ((Number)contentOffset.getFirst()).floatValue();
         float y = ((Number)contentOffset.getSecond()).floatValue();
         // The transform receives content coordinates as boxed Floats and may return null, which
         // sends control to the plain 3.5 request at the original offset.
         PointF point = (PointF)((Function2)this.pointTransformState.getValue()).invoke(new Float(x), new Float(y));
         if (point != null) {
            long size = sizeState.getValue().a;
            // The width is cast to float before dividing so the aspect ratio keeps its fraction.
            // For example, 1200 by 1600 gives 0.75, where integer division would give 0.
            ContentBounds bounds = PageZoomKt.contentBounds((float)((Bitmap)bitmapState.getValue()).getWidth() / ((Bitmap)bitmapState.getValue()).getHeight(), size);
            // Scales the chosen point by the content size and adds the offset. For example, x 0.5
            // with width 800 and offsetX 40 gives 440.
            float pointX = point.x * bounds.width + bounds.offsetX;
            float pointY = point.y * bounds.height + bounds.offsetY;
            // pack both coordinates into one long: x in the high 32 bits, y in the low 32 bits
            long packedPoint = (long)Float.floatToRawIntBits(pointX) << 32 | Float.floatToRawIntBits(pointY) & 0xffffffffL;
            g60.a_2 source = g60.a_2.a;
            h60.c_2 pointPosition = new h60.c_2(packedPoint, source);
            long zoomPoint = zoom.g.a(pointPosition, target);
            // Ratio of the target 3.5 to the float in the high 32 bits of zoom.a().e(). For
            // example, 1.75 gives 2.
            float factor = 3.5F / Float.intBitsToFloat((int)(zoom.a().e() >> 32));
            // When the ratio is within 0.001 of 1, as with a current value of 3.5, the converted
            // point is used as the focus unchanged.
            long focus = !(Math.abs(factor - 1.0F) < 0.001F) ? r1.c_2.b(1.0F - factor, r1.c_2.f(0L, r1.c_2.h(factor, zoomPoint))) : zoomPoint;
            h60.c_2 focusPosition = new h60.c_2(focus, target);
            result = zoom.t(3.5F, new f60.d0_2.a_2(focusPosition), a0.n_2.b(5, null), continuation);
            // A suspended marker is passed back so the caller resumes later. Any other result
            // becomes Unit.
            if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = Unit.INSTANCE;
            }
         } else {
            result = y0_2.a_2.a(zoom, 3.5F, offset, null, continuation, 4);
            if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
               result = Unit.INSTANCE;
            }
         }
      } else {
         result = y0_2.a_2.a(zoom, 1.0F, offset, null, continuation, 4);
         if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
            result = Unit.INSTANCE;
         }
      }
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
