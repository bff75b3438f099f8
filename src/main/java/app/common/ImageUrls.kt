package app.common

import android.net.Uri

object ImageUrls {
    @JvmStatic
    fun buildThumbnailUrl(
        imageServerUrl: String?,
        height: Int? = null,
        restPath: String?
    ): String? {
        if (imageServerUrl.isNullOrBlank()) return null
        if (restPath.isNullOrBlank()) return null

        // The server URL and path are joined as given, so the path must carry any separator.
        // Height defaults to 90.
        return Uri.parse("$imageServerUrl$restPath").buildUpon().apply {
            appendQueryParameter("height", (height?.toString() ?: "90"))
            appendQueryParameter("encoding", "png")
        }.toString()
    }

    @JvmStatic
    fun buildPageUrl(
        imageServerUrl: String?,
        key: String,
        pageNumber: Int?
    ): String? {
        // A null server URL gives null. The page parameter is left out when the page is null.
        return imageServerUrl?.let {
            Uri.parse(it).buildUpon().apply {
                appendQueryParameter("file", key)
                if (pageNumber != null) {
                    appendQueryParameter("page", "$pageNumber")
                }
            }.toString()
        }
    }

    /**
     * A publication image on the image server: the server URL joined with the image id, with the
     * image version as "v" (the full image and the thumbnail differ only in version). Null while
     * the server URL or the image id is unknown.
     */
    @JvmStatic
    fun imageUrl(imageServerUrl: String?, imageId: String?, version: Int?): String? {
        if (imageServerUrl.isNullOrBlank()) return null
        if (imageId.isNullOrBlank()) return null
        return Uri.parse("$imageServerUrl$imageId").buildUpon().apply {
            if (version != null) {
                appendQueryParameter("v", "$version")
            }
        }.toString()
    }

    /**
     * An issue's thumbnail on the thumbnail server, by issue key (the file, as for pages); the
     * height parameter is left out when the height is null.
     */
    @JvmStatic
    fun thumbnailUrl(thumbnailServerUrl: String?, issueKey: String?, height: Int?): String? {
        if (thumbnailServerUrl.isNullOrBlank()) return null
        if (issueKey.isNullOrBlank()) return null
        return Uri.parse(thumbnailServerUrl).buildUpon().apply {
            appendQueryParameter("file", issueKey)
            if (height != null) {
                appendQueryParameter("height", "$height")
            }
        }.toString()
    }
}
