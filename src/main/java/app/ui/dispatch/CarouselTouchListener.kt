/*
 * Forwards every touch on a view to the GestureDetector held in target and always reports the
 * event as consumed. Every kind value reaches the same branch.
 */
package app.ui.dispatch

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class CarouselTouchListener(
    val kind: Int,
    val target: Any
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return when(kind) {
            else -> {
                (target as GestureDetector).onTouchEvent(event)
                true
            }
        }
    }

}
