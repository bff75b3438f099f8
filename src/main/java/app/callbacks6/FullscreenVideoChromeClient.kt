/*
 * Handles a web page's requests to show and hide a custom (fullscreen) video view for a
 * VideoWebView. In forced-fullscreen mode, both callbacks only re-lay out the attached video block
 * in its current parent. Otherwise, showing hides the web view and adds the page's view to the
 * container at full size on black. Hiding removes that view and makes the web view visible again.
 */
package app.callbacks6

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.article.VideoBlock
import app.article.VideoViewListener
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.VideoWebView

class FullscreenVideoChromeClient(
    private val videoWebView: VideoWebView,
    private val container: ViewGroup
) : WebChromeClient() {

    /**
     * Assigned only by a non-forced show and read by hide; a non-forced hide before any such show
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mCustomView: View

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        with(videoWebView) {
            if (mForceFullScreen) {
                if (attached) {
                    // When attached, mOnCancelListener must be a VideoViewListener, or
                    // this cast throws.
                    val videoBlock = (mOnCancelListener as VideoViewListener).block
                    val parent = videoBlock.videoView.parent as ViewGroup
                    videoBlock.layoutIn(parent)
                    parent.postInvalidate()
                }
                // Returning here leaves the web view visible and the container untouched in forced
                // mode.
                return
            }

            mCustomView = view
            mWebView.visibility = View.GONE

            // Set here and cleared in onHideCustomView, so the flag tracks whether the page's view
            // is in the container.
            mFullScreen = true
            view.layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view.setBackgroundResource(R.color.black)
            container.addView(view)
        }
    }

    override fun onHideCustomView() {
        with(videoWebView) {
            if (mForceFullScreen) {
                if (attached) {
                    val videoBlock = (mOnCancelListener as VideoViewListener).block
                    val parent = videoBlock.videoView.parent as ViewGroup

                    videoBlock.layoutIn(parent)
                    parent.postInvalidate()
                }
                return
            }

            // Removes the view only while it is still attached, so a view already detached
            // elsewhere leaves the container untouched.
            if (mCustomView.parent != null) {
                container.removeView(mCustomView)
            }

            mFullScreen = false
            mWebView.visibility = View.VISIBLE
        }
    }
}
