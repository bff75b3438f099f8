package webserver

import android.net.Uri
import android.webkit.WebResourceResponse

/**
 * Answers a WebView's requests from its routes: the first route whose host matches and whose path
 * prefix starts the request's path hands the rest of the path to its handler; other requests get
 * null (left to the WebView).
 */
class WebServer(private val routes: List<Route>) {
    interface ResourceHandler {
        fun handleRequest(path: String): WebResourceResponse
    }

    class Route(val host: String, val pathPrefix: String, val handler: ResourceHandler)

    fun resolve(uri: Uri): WebResourceResponse? {
        val host = uri.host ?: return null
        val path = uri.path ?: return null
        for (route in routes) {
            if (route.host == host && path.startsWith(route.pathPrefix)) {
                return route.handler.handleRequest(path.substring(route.pathPrefix.length))
            }
        }
        return null
    }
}
