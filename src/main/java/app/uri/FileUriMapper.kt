/*
 * Maps a Uri to a java.io.File when it names an absolute local path, and returns null for any Uri
 * it does not handle.
 */
package app.uri

import android.net.Uri
import request.FetchContext
import util.isExcluded
import java.io.File

class FileUriMapper : UriMapper<Uri> {

    override fun map(data: Uri, fetchContext: FetchContext): Any? {
        if (data.isExcluded()) return null

        val scheme = data.scheme
        if (scheme != null && scheme != "file") return null
        if (!data.path.orEmpty().startsWith('/')) return null
        if (data.pathSegments.lastOrNull() == null) return null

        // Without a scheme the whole string is taken as the file path.
        return if (data.scheme == "file") {
            data.path?.let(::File)
        } else {
            File(data.toString())
        }
    }
}
