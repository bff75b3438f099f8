/*
 * Maps a fling to one of four swipe callbacks by its dominant axis. A negative velocity means left
 * or up. Vertical callbacks run only when verticalSwipeEnabled is true, and every fling is
 * reported as handled, even when no callback runs.
 */
package app.radio2

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class SwipeGestureListener(
    @JvmField val verticalSwipeEnabled: Boolean,
    @JvmField val onSwipeLeft: (() -> Any?)?,
    @JvmField val onSwipeRight: (() -> Any?)?,
    @JvmField val onSwipeDown: (() -> Any?)?,
    @JvmField val onSwipeUp: (() -> Any?)?,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // When the two speeds are equal, the fling counts as vertical.
        if (abs(velocityX) > abs(velocityY)) {
            if (velocityX < 0) {
                onSwipeLeft?.invoke()
            } else {
                onSwipeRight?.invoke()
            }
        } else {
            if (verticalSwipeEnabled) {
                if (velocityY < 0) {
                    onSwipeUp?.invoke()
                } else {
                    onSwipeDown?.invoke()
                }
            }
        }
        return true
    }
}
