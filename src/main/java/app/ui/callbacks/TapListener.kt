/*
 * Gallery gesture listener in which only a confirmed single tap acts. It cancels the readiness
 * check and session callbacks queued on the main handler, then toggles the overlay.
 */
package app.ui.callbacks

import android.view.GestureDetector
import android.view.MotionEvent

class TapListener(private val host: ArticleImageGalleryFragment) : GestureDetector.OnDoubleTapListener {

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        with(host) {
            mainHandler.removeCallbacks(checkReadyRunnable)
            mainHandler.removeCallbacks(sessionListener)
            toggleOverlayAlpha()
        }
        // Returning false reports the tap as not consumed.
        return false
    }

    override fun onDoubleTap(e: MotionEvent) = false
    override fun onDoubleTapEvent(e: MotionEvent) = false
}
