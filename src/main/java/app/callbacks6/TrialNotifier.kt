/*
 * Holds the state that trial notifications and the web viewer use. `SwitchCallback` kind 0 reads
 * `activity` and disposes `subscription`. `release()` detaches the viewer's web view, drops its
 * bridge, and posts the viewer's destruction to the main thread.
 */
package app.callbacks6

import com.evsanor.pressreader.android.core.MainHandler
import android.app.Activity

class TrialNotifier(
    val activity: Activity,
)  {
    var webState: ViewerHolder? = null

    var subscription: io.reactivex.internal.observers.LambdaObserver<*>? = null

    var attached: Boolean = true

    fun release() {
        val settings = this.webState
        if (settings != null) {
            val viewer = settings.viewer
            val wv = viewer.webView
            if (wv != null) {
                // Removing the client and loading a blank page happen before the destroy call,
                // which is posted to run later.
                wv.webViewClient = null
                wv.loadDataWithBaseURL(
                    "about:blank",
                    "",
                    "text/html",
                    "utf-8",
                    null,
                )
            }
            viewer.bridge = null
            // `init()` comes first so that `mainHandler` exists when the destroy call is posted.
            MainHandler.init()
            MainHandler.mainHandler.post { viewer.destroy() }
        }
    }
}
