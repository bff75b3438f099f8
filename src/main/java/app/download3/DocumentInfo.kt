/*
 * Adapts a LibraryDocument to the Issue type, taking id, titles and year from the document and
 * giving empty strings, zero or false for cover, thumbnail, date and version values.
 */
package app.download3

import app.article.Issue
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.Service
import java.util.Date
import java.util.Locale

class DocumentInfo(val document: LibraryDocument) : Issue() {

    override fun getYear(): String {
        // The year slot carries the document id as a string, via getCid.
        return document.getCid()
    }

    override fun getCoverUrl(width: Int): String {
        return ""
    }

    override fun getDate(): Date {
        // Date(0) is the epoch, not the current time.
        return Date(0)
    }

    override fun getDateKey(): String {
        return ""
    }

    override fun formatDate(pattern: String, locale: Locale): String {
        return ""
    }

    override fun getId(): String {
        // Same form as the document's issue code, "doc_id_" followed by the id, e.g. "doc_id_42".
        return "doc_id_${document.getDocument().id}"
    }

    override fun getPublication(): LibraryItem {
        return document
    }

    override fun getThumbnailUrl(format: Int, service: Service): String {
        return ""
    }

    override fun fetchThumbnailUrl(width: Int, service: Service): String {
        return ""
    }

    override fun getDisplayName(): String {
        return document.getDocument().title
    }

    override fun getTitle(): String {
        return document.getDocument().title
    }

    override fun getVersion(): Int {
        return 0
    }
    override fun getThumbUrl(service: Int): String {
        return ""
    }

    override fun hasCoverUrl(): Boolean {
        return false
    }

    override fun hasThumbUrl(): Boolean {
        return false
    }
}
