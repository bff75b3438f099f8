/*
 * When invoked, passes the stored WebView, script and onLoaded action to WebView.onLoadedListener.
 */
package webview

import io.jalbetix.androidsdk.webview.WebView

class OnLoadedFunction(
    private val webView: WebView,
    private val javascript: String,
    private val onLoaded: () -> Unit
) : () -> Unit {
    override fun invoke() {
        WebView.onLoadedListener(webView, javascript, onLoaded)
    }
}
