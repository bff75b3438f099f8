/*
 * Gives Coil cache keys for Uri data. android.resource URIs get the night-mode bits appended, so
 * light and dark versions of one resource are cached separately.
 */
package app.coil.keyer

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import coil.key.Keyer
import coil.request.Options

internal class ResourceUriKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String? {
        if (data.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) return data.toString()

        val nightMode = options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return "$data-$nightMode"
    }
}
