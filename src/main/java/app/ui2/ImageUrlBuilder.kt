/*
 * Turns an image URL and optional parameters into a request URL by appending query parameters. It
 * can also split the result into base and query string. Null parameters are simply left out, and a
 * null or empty url never reaches the Uri parser.
 */
package app.ui2

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageUrlBuilder {

    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    fun buildUrl(url: String?, parameters: Parameters): String {
        if (url.isNullOrEmpty()) return ""

        val builder = Uri.parse(url).buildUpon()

        parameters.cid?.let { builder.appendQueryParameter("cid", it) }
        parameters.version?.let { builder.appendQueryParameter("v", it.toString()) }
        // An expungeVersion of "0" is dropped as if absent.
        parameters.expungeVersion?.takeUnless { it == "0" }
            ?.let { builder.appendQueryParameter("ver", it) }
        // A Date wins over dateAsString and is written as yyyyMMdd. The string is used only when
        // the Date is null and the string is non-empty.
        parameters.date?.let { builder.appendQueryParameter("date", dateFormat.format(it)) }
            ?: run {
                parameters.dateAsString?.takeIf { it.isNotEmpty() }
                    ?.let { builder.appendQueryParameter("date", it) }
            }
        parameters.page?.let { builder.appendQueryParameter("page", it.toString()) }
        parameters.width?.let { builder.appendQueryParameter("width", it.toString()) }
        parameters.height?.let { builder.appendQueryParameter("height", it.toString()) }
        parameters.ticket?.let { builder.appendQueryParameter("ticket", it) }

        return builder.build().toString()
    }

    fun buildUrlFromSource(source: ImageSource): String {
        val url = source.url
        return if (url.isNullOrEmpty()) "" else buildUrl(url, source.parameters)
    }

    fun splitUrl(url: String?, parameters: Parameters): Pair<String, String>? {
        if (url.isNullOrEmpty()) return null
        val parts = buildUrl(url, parameters).split('?')
        return if (parts.size > 1) {
            Pair(parts[0], "?${parts[1]}")
        } else {
            Pair(parts[0], "")
        }
    }

    companion object {
        /** The parameters of an issue image as the issue lists build them: the issue version under its own name. */
        @Suppress("FunctionName")
        fun ImageParameters(
            cid: String?,
            page: Int?,
            date: Date?,
            issueVersion: Int? = null,
            expungeVersion: String? = null,
            width: Int? = null,
            height: Int? = null
        ) = Parameters(cid = cid, page = page, date = date, version = issueVersion, expungeVersion = expungeVersion, width = width, height = height)
    }

    data class Parameters(
        val cid: String? = null,
        val page: Int? = null,
        val date: Date? = null,
        val dateAsString: String? = null,
        val version: Int? = null,
        val expungeVersion: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        val ticket: String? = null
    )

    interface ImageSource {
        val url: String?
        val parameters: Parameters
    }
}
