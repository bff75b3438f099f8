/*
 * Wraps a script in a jalbetix_core relay-module call and posts its evaluation to the WebView's
 * main looper. The onLoaded action reaches EvaluateCallback through OnLoadedCallback.
 */
package webview

import android.os.Handler
import io.jalbetix.androidsdk.webview.WebView

class LoadWithModulesCoroutine {
    class OnLoadedCallback(
        private val onLoaded: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            onLoaded()
        }
    }

    companion object {
        fun loadWithModulesCoroutine(
            webView: WebView,
            javascript: String,
            onLoaded: () -> Unit
        ) {
            // The argument is inserted as is, so it must form a valid JavaScript expression.
            val injectedJS =
                "jalbetix_core.exposeWebviewRelayModules(jalbetix_core.getWebviewRelayModules($javascript))"

            // Posting to the main looper makes the evaluation run on the main thread, whichever
            // thread calls this.
            Handler(webView.context.mainLooper).post(
                EvaluateJavascriptRunnable(
                    webView,
                    injectedJS,
                    OnLoadedCallback(onLoaded)
                )
            )
        }
    }
}
