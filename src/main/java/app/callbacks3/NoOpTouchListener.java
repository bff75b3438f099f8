/*
 * Returning true marks each touch as handled, so the view's own onTouchEvent is not reached.
 */
package app.callbacks3;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch event.
public final class NoOpTouchListener implements View.OnTouchListener {
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      return true;
   }
}
