/*
 * Four-argument callback that puts the stored index before its four Float arguments and returns
 * what transform computes from them.
 */
package replica.page;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

public final class FloatQuadAction implements Function4 {
   public final Function5 transform;
   public final int index;

   public FloatQuadAction(Function5 transform, int index) {
      this.transform = transform;
      this.index = index;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third, Object fourth) {
      Float firstValue = (Float)first;
      // getClass only checks for null, so each argument must be a non-null Float.
      firstValue.getClass();
      Float secondValue = (Float)second;
      secondValue.getClass();
      Float thirdValue = (Float)third;
      thirdValue.getClass();
      Float fourthValue = (Float)fourth;
      fourthValue.getClass();
      Integer boxedIndex = this.index;
      // The result is cast to Float, so transform must return a Float or null, or
      // ClassCastException is thrown.
      return (Float)this.transform.invoke(boxedIndex, firstValue, secondValue, thirdValue, fourthValue);
   }
}
