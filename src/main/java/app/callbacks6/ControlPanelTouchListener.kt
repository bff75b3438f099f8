/*
 * Shows or hides a video's control panel on each finger-down, never for audio, and arms or cancels
 * its auto-hide.
 */
package app.callbacks6

import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.view.VideoView

class ControlPanelTouchListener(val videoView: VideoView) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (!videoView.isAudio && event.action == MotionEvent.ACTION_DOWN) {
            val controlPanel = videoView.mControlPanel
            val autoHider = videoView.autoHider
            if (controlPanel.visibility == View.GONE) {
                controlPanel.visibility = View.VISIBLE
                // autoHider runs 3000 ms later unless a second tap removes it first.
                controlPanel.postDelayed(autoHider, 3000)
            } else {
                controlPanel.visibility = View.GONE
                controlPanel.removeCallbacks(autoHider)
            }
        }
        // The touch is consumed only in full-screen mode; otherwise other handlers still get it.
        return videoView.mFullScreen
    }
}
