/*
 * Single-method callback that receives an AnimatorSet, so it can be implemented with a lambda.
 */
package app.animation;

import android.animation.AnimatorSet;

public interface AnimatorConsumer {
   void accept(AnimatorSet animatorSet);
}
