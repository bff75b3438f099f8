/*
 * Records where a touch starts and, once a move strays more than 10 pixels horizontally, holds the
 * parent off until the gesture ends.
 */
package app.search2

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

// Keeps horizontal drags from being intercepted by the parent view
class HorizontalSwipeTouchListener() : View.OnTouchListener {
    var m_startX: Float = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> this.m_startX = event.x
            // Only horizontal distance counts: down at x=100 and a move to x=111 gives 11 > 10,
            // while a purely vertical drag never triggers it.
            MotionEvent.ACTION_MOVE -> if (abs((event.x - m_startX).toDouble()) > 10) {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }

            // Releases the parent again and calls performClick, on cancel as well as on lift.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.parent.requestDisallowInterceptTouchEvent(false)
                view.performClick()
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
