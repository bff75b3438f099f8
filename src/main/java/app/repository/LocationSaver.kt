/*
 * Saves a reader location as Gson JSON in the local store's storage, under the book's cid and the
 * "location" key; a null book only logs an error.
 */
package app.repository

import app.books2.BookItem
import io.jalbetix.androidsdk.publication.Locator
import java.util.concurrent.Callable

class LocationSaver(
    val owner: BookRepository,
    val book: BookItem?,
    val location: Locator?,
) : Callable<Unit> {
    override fun call() {
        val store = owner.localStore
        if (book != null) {
            val json = store.gson.toJson(location)
            val cid = book.getCid()
            store.storage.putValue(cid, "location", json)
        } else {
            logging.Logger.e("BOOK", "Book is null cannot save location")
        }
    }
}
