/*
 * When run, evaluates the script in the given WebView and passes the optional loaded callback
 * wrapped in an EvaluateCallback.
 */
package webview

import io.jalbetix.androidsdk.webview.WebView

class EvaluateJavascriptRunnable(
    private val webView: WebView,
    private val javascript: String,
    private val callback: LoadWithModulesCoroutine.OnLoadedCallback?
) : Runnable {
    override fun run() {
        webView.evaluateJavascript(javascript, EvaluateCallback(callback))
    }
}
