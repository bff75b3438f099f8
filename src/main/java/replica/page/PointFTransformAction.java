/*
 * Two-argument callback that passes the stored index and both Float arguments to transform and
 * returns the result as a PointF.
 */
package replica.page;

import android.graphics.PointF;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class PointFTransformAction implements Function2 {
   public final Function3 transform;
   public final int index;

   public PointFTransformAction(Function3 transform, int index) {
      this.transform = transform;
      this.index = index;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      Float firstValue = (Float)first;
      // The unboxing is discarded. It makes a null argument throw before transform runs.
      firstValue.floatValue();
      Float secondValue = (Float)second;
      secondValue.floatValue();
      Integer boxedIndex = this.index;
      // The cast lets null through, while a result that is not a PointF throws ClassCastException.
      return (PointF)this.transform.invoke(boxedIndex, firstValue, secondValue);
   }
}
