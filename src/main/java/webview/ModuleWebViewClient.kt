/*
 * Answers WebView resource requests through a WebServer built from routes and fires registered
 * callbacks whenever a page finishes loading. Construction adds a fixed route for bundled runtime
 * assets first, then one route per key pair in cache. Both intercept overloads resolve the URL
 * against those routes, and only the request-based one sets a CORS header for the asset host's
 * origin.
 */
package webview

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import callbacks.CallbackList
import webserver.WebServer

class ModuleWebViewClient(
    context: Context, cache: Map<String, Map<String, WebServer.ResourceHandler>>
) : WebViewClient() {
    // Runs each registered page-finished callback.
    private class ListenerInvoker : (Any) -> Unit {
        override fun invoke(callback: Any) {
            // The cast holds because only () -> Unit values are ever added to callbacks.
            @Suppress("UNCHECKED_CAST")
            (callback as () -> Unit).invoke()
        }

        companion object {
            val INVOKER = ListenerInvoker()
        }
    }

    private val callbacks: CallbackList<() -> Unit> = CallbackList()

    private val interceptor: WebServer

    init {
        val routes = ArrayList<WebServer.Route>()

        val assetHandler = AssetWebResourceHandler(context)

        // Bundled runtime assets are served under this virtual host.
        routes.add(WebServer.Route("assets.example", "/Runtime/WebView/", assetHandler))

        // Adds one route per outer-key and inner-key pair, in map iteration order, after the asset
        // route.
        for (entry in cache) {
            for (pathEntry in entry.value) {
                routes.add(WebServer.Route(entry.key, pathEntry.key, pathEntry.value))
            }
        }

        interceptor = WebServer(routes)
    }

    fun addOnReadyCallback(callback: () -> Unit) {
        callbacks.add(callback)
    }

    fun removeOnReadyCallback(callback: () -> Unit) {
        callbacks.remove(callback)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Fires every time any page finishes, not only on the first load.
        callbacks.fire(ListenerInvoker.INVOKER)
        Log.d("WebViewCallback", "Finished Loading")

    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Returning null leaves the request to the WebView's normal loading.
        return if (request == null){
            null
        } else {
            // A null resolve result also falls through to normal loading. Otherwise the response's
            // headers are replaced, not merged, by the single CORS header.
            interceptor.resolve(request.url)?.apply {
                this.responseHeaders = mapOf(
                    "Access-Control-Allow-Origin" to "https://assets.example"
                )
            }
        }
    }

    // Legacy API
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // Unlike the request-based overload, this sets no CORS header on the response.
        return interceptor.resolve(Uri.parse(url))
    }
}
