/*
 * Builds page paths from a catalog filter and search keyword, or from a puzzles category and
 * language. buildPath lowercases its path, trims it to 100 characters and passes it to the
 * analytics trackPath. buildPuzzlesCatalogPath only returns its string.
 */
package app.path

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.di5.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.util.Locale

object PathUtils {
    /** Records the screen's page path (see buildPath). */
    fun handle(host: FragmentActivity, filter: NewspaperFilter?, keyword: String?) = buildPath(host, filter, keyword)

    fun buildPath(host: FragmentActivity, filter: NewspaperFilter?, keyword: String?): Unit = with(StringBuilder()) {
        // A filter's path is used unless it is empty, and then its title is used; a null filter
        // gives null.
        val filterTitle = filter?.let {
            if (TextUtils.isEmpty(it.path)) it.title else it.path
        }

        // A title of "all" adds no segment, and an empty result becomes "/". For example, title
        // News with keyword ai gives /News/filter=ai, saved as /news/filter=ai.
        if ("all" != filterTitle && !filterTitle.isNullOrEmpty()) {
            append("/").append(filterTitle)
        }

        if (!keyword.isNullOrEmpty()) {
            append("/filter=").append(keyword)
        }

        if (isEmpty()) {
            append("/")
        }

        saveLowercasedPath(host, toString())
    }

    fun saveLowercasedPath(host: FragmentActivity, rawPath: String) {
        val lowercasebPath = rawPath.lowercase(Locale.US)
        // Keeps at most the first 100 characters; shorter paths stay whole.
        val savedPath: String = lowercasebPath.substring(0, Math.min(100, lowercasebPath.length))
        AppContainer.instance.analytics.trackPath(host, savedPath)
    }

    /**
     * The puzzles catalog page path: "/puzzles", then the category and the language label as
     * segments when present, each with its runs of whitespace made one dash.
     */
    fun buildPuzzlesCatalogPath(categorySlug: String?, languageLabel: String?): String = buildString {
        append("/puzzles")
        for (segment in listOf(categorySlug, languageLabel)) {
            // Blank segments are skipped, so category "Word  Games" with label " en " gives
            // /puzzles/Word-Games/en.
            if (!segment.isNullOrBlank()) append("/").append(segment.trim().replace(WHITESPACE_REGEX, "-"))
        }
    }

    private val WHITESPACE_REGEX = Regex("\\s+")
}
