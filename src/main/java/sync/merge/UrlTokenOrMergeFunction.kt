/*
 * For kind 0, reads params.url from the JSON entry and returns it with the access token appended
 * as an accessToken query parameter; any other kind returns Unit.
 */
package sync.merge

import android.net.Uri
import com.google.gson.JsonObject

class UrlTokenOrMergeFunction(
    val kind: Int
) : (Any, Any) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any, second: Any): Any {
        return when (kind) {
            0 -> {
                val localEntry = first as JsonObject
                val accessToken = second as String
                // A missing params object or url field throws here. For example, url /feed?x=1
                // with token t gives /feed?x=1&accessToken=t.
                val originalUrl = localEntry.getAsJsonObject("params").get("url").asString
                Uri.parse(originalUrl).buildUpon().appendQueryParameter("accessToken", accessToken).build().toString()
            }
            else -> Unit
        }
    }
}
