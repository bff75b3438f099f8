/*
 * Declares a single callback that receives a MotionEvent to handle.
 */
package app.callbacks6;

import android.view.MotionEvent;

public interface MotionEventHandler {
    public void handleTouch(MotionEvent event);
}
