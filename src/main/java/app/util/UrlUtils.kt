package app.util

import android.webkit.URLUtil

/**
 * True for a non-empty text that is a well-formed URL.
 */
fun isValidUrl(url: String?): Boolean = !url.isNullOrEmpty() && URLUtil.isValidUrl(url)
