/*
 * Answers routed paths with files under ThirdParty/ from the activity's assets, guessing the MIME
 * type from the file name and labelling the body utf8.
 */
package webview

import android.util.Log
import android.webkit.WebResourceResponse
import androidx.fragment.app.FragmentActivity
import webserver.WebServer
import java.net.URLConnection

class ThirdPartyAssetHandler(private val fragment: FragmentActivity) : WebServer.ResourceHandler {
    override fun handleRequest(path: String): WebResourceResponse {
        Log.d("Third Party Assets", "Handling request ThirdParty/$path")

        return try {
            WebResourceResponse(
                URLConnection.guessContentTypeFromName(path),
                "utf8",
                fragment.assets.open("ThirdParty/$path")
            )
        } catch (e: Exception) {
            // Any failure, such as a missing file, gives a response with no MIME type, encoding or
            // body instead of an exception.
            Log.e("Third Party Assets", "Response Error $e")
            WebResourceResponse(null, null, null)
        }
    }
}
