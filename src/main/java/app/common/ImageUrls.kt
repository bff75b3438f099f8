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
}
