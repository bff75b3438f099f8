/*
 * Uploads a reader's current position in a book to that book's remote reading-position endpoint
 * and hands back a reactive Single. saver captures the book, locator and repository, then turns
 * them into a serialized BookPosition request when it is invoked. ReadingPositionSaver wraps saver
 * and fails early when its locator is null.
 */
package app.repository

import annotations.BookAnnotationApi
import annotations.LambdaDispatcher
import app.books2.BookItem
import app.callbacks4.ConsumerDispatcher
import app.callbacks4.ConsumerDispatcher2
import app.callbacks4.ResultMapper
import bookdata.BookPosition
import com.evsanor.pressreader.android.core.net.RestRequest
import io.jalbetix.androidsdk.publication.Locator

/**
 * Returns a lambda, so nothing is built until it is called; each call creates a new request.
 */
fun saver(book: BookItem?, locator: Locator, repository: BookRepository): (Unit) -> Any = {
    val bookId = book?.getBookId()
    val locations = locator.locations
    val request = if (bookId != null && locations != null) {
        // Missing numeric location fields default to 0 and missing strings to empty strings, so a
        // locator with only position 12 sends relativePosition 0.
        val bookPosition = BookPosition(
            locations.position ?: 0,
            locations.relativePosition ?: 0,
            locator.href,
            locations.partialCfi ?: "",
            locator.type ?: ""
        )
        val api = repository.api
        val restRequest = RestRequest(
            api.serviceManager.getCurrentService(),
            BookAnnotationApi.baseUrl(),
            "v1/books/$bookId/reading-position"
        )
        restRequest.body = api.gson.toJson(bookPosition)
        io.reactivex.internal.operators.single.SingleMap(restRequest.execute(), ConsumerDispatcher(16, LambdaDispatcher(0)))
    } else {
        // A null book id and null locations both give this same error Single instead of throwing.
        io.reactivex.Single.error(Exception("Save current location - Book can not be null."))
    }
    // The saved position request always goes through the shared error handler
    io.reactivex.internal.operators.single.SingleResumeNext(request, ConsumerDispatcher2(7, ResultMapper(4)))
}

/**
 * Saves the locator as the book's remote reading position when invoked (kind 0, the only kind
 * built); a null locator fails like a missing book.
 */
class ReadingPositionSaver(
    val book: BookItem?,
    val locator: Locator?,
    val repository: BookRepository,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        // A null locator short-circuits with the same missing-book error Single before saver is
        // reached.
        val location = locator
            ?: return io.reactivex.Single.error<Any>(Exception("Save current location - Book can not be null."))
        // Builds the saver lambda and invokes it at once with Unit.
        return saver(book, location, repository)(Unit)
    }
}
