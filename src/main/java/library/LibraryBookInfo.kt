/*
 * Adapts a library book to Issue: the year returns the book's cid, and the date is epoch zero.
 */
package library

import app.article.Issue
import java.util.Date
import java.util.Locale

class LibraryBookInfo(private val book: LibraryBookItem) : Issue() {

    override fun formatDate(template: String, locale: Locale): String = ""

    override fun getYear(): String = book.cid

    override fun getDate(): Date = Date(0)

    override fun getDateKey(): String = ""
}
