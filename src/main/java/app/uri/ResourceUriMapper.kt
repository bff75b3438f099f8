/*
 * Rewrites an android.resource URI that names a resource by type and name into one that names it
 * by its numeric id in the owning package.
 */
package app.uri

import android.content.ContentResolver
import android.net.Uri
import request.FetchContext

class ResourceUriMapper : UriMapper<Uri> {

    override fun map(data: Uri, fetchContext: FetchContext): Any? {
        if (data.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) return null
        val authority = data.authority
        if (authority.isNullOrBlank()) return null
        if (data.pathSegments.size != 2) return null

        val resources = fetchContext.context.packageManager.getResourcesForApplication(authority)
        val resourceId = resources.getIdentifier(
                /* name = */ data.pathSegments[1],
                /* defType = */ data.pathSegments[0],
                /* defPackage = */ authority,
        )

        // getIdentifier returns 0 when nothing matches, so an unknown name throws
        // IllegalStateException instead of returning null.
        check(resourceId != 0) { "Invalid android.resource URI: $data" }

        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$resourceId")
    }
}
