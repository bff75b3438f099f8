/*
 * Keeps each book's bookmarks and highlights as JSON text in two named fields of the stored book
 * record, keyed by its cid and parsed and written with the ISO-date Gson. Reads hand back Singles,
 * and each save writes the whole object over the field.
 */
package annotations

import io.reactivex.Single
import bookdata.BookBookmarks
import bookdata.BookHighlights
import app.books2.BookItem
import com.google.gson.Gson
import app.database.BookStore
import app.articles4.GsonProvider
import io.reactivex.Single as q_2

class BookAnnotationStore(
    val gson: Gson,
    val storage: BookStore,
) {

    fun getBookmarks(book: BookItem): q_2<BookBookmarks> {
        val json = storage.queryBookField(book.cid, "bookmarks")
        // The query and parse run when this method is called rather than on subscription, because
        // Single.just takes an already computed value; a missing field gives an empty
        // BookBookmarks.
        return io.reactivex.Single.just(
            json?.let { GsonProvider.isoDateGson.fromJson(json, BookBookmarks::class.java) } ?: BookBookmarks()
        )
    }

    fun getHighlights(book: BookItem): q_2<BookHighlights> {
        val json = storage.queryBookField(book.cid, "highlights")
        return io.reactivex.Single.just(
            json?.let { GsonProvider.isoDateGson.fromJson(json, BookHighlights::class.java) } ?: BookHighlights()
        )
    }

    fun saveBookmarks(book: BookItem, bookBookmarks: BookBookmarks) {
        val json = GsonProvider.isoDateGson.toJson(bookBookmarks, BookBookmarks::class.java)
        storage.upsertBookField(book.cid, "bookmarks", json)
    }

    fun saveHighlights(book: BookItem, bookHighlights: BookHighlights) {
        val json = GsonProvider.isoDateGson.toJson(bookHighlights, BookHighlights::class.java)
        storage.upsertBookField(book.cid, "highlights", json)
    }
}
