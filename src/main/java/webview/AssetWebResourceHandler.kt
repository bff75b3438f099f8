/*
 * Answers routed paths with files under Runtime/WebView/ from the app's bundled assets, guessing
 * the MIME type from the file name and labelling the body utf8.
 */
package webview

import android.content.Context
import android.util.Log
import android.webkit.WebResourceResponse
import webserver.WebServer
import java.net.URLConnection

class AssetWebResourceHandler(private val context: Context) : WebServer.ResourceHandler {
    override fun handleRequest(path: String): WebResourceResponse {
        Log.d("WebServer", "Handling request $path")

        return try {
            WebResourceResponse(
                URLConnection.guessContentTypeFromName(path),
                "utf8", context.assets.open("Runtime/WebView/$path")
            )
        } catch (e: Exception) {
            // Any failure, such as a missing asset, gives a response with no MIME type, encoding
            // or body instead of an exception.
            Log.e("WebServer", "Response Error $e")
            WebResourceResponse(null, null, null)
        }
    }
}
