/*
 * Reads JSON entries from an issue archive and keeps the issue layout and its library item at hand
 * for parsers. readZip opens a named entry, parses it as UTF-8 into a JsonObject and passes it to
 * block, closing the stream afterwards; parseRect turns an x, y, w, h object into a LayoutRect.
 */
package app.feed.home

import app.article.IssueLayout
import app.article.LayoutRect
import app.library.LibraryItem
import app.settings.SettingsJsonParser
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.zip.ZipFile

class IssueZipReader(
    issueLayout: IssueLayout,
    val zip: ZipFile,
) {
    val gson: Gson
    val layout: IssueLayout = issueLayout
    val libraryItem: LibraryItem = this.layout.myLibraryItem

    init {
        this.gson = Gson()
    }

    fun readZip(filePath: String, block: (JsonObject) -> Unit) {
        // The JSON is parsed fully before block runs, so block may keep the JsonObject after the
        // stream is closed.
        zip.getInputStream(zip.getEntry(filePath)).use { str ->
            block(this.gson.fromJson(
                InputStreamReader(str, StandardCharsets.UTF_8),
                JsonObject::class.java
            )
            )
        }
    }

    companion object {
        @JvmStatic
        fun parseRect(rectJson: JsonObject): LayoutRect {
            // Missing keys default to 0, so an empty object gives a zero-sized rectangle at 0, 0.
            val sourceTopX = SettingsJsonParser.optInt(rectJson, "x", 0)
            val sourceTopY = SettingsJsonParser.optInt(rectJson, "y", 0)
            val regionWidth = SettingsJsonParser.optInt(rectJson, "w", 0)
            val regionHeight = SettingsJsonParser.optInt(rectJson, "h", 0)
            return LayoutRect(sourceTopX, sourceTopY, regionWidth, regionHeight)
        }
    }
}
