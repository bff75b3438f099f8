/*
 * Serves a book's highlights, bookmarks and reading position by combining a local
 * BookAnnotationStore with a remote BookAnnotationApi, and sends library updates through
 * AppServices. Every method returns an RxJava Single. Most methods load the local copy first and
 * pass it through SingleZip to an operation object that gets the repository, the book and its id.
 * The two fetch methods zip a remote GET, which has an error fallback, with the local copy and
 * hand the pair to a merger. A null book gives an empty result, except in getSubscription, which
 * fails, and removeBookmark, which passes the null on.
 */
package app.repository

import annotations.BookAnnotationApi
import player.PlayerState
import annotations.BookAnnotationStore
import androidx.fragment.app.ConsumerMapper
import app.account.ForwardingListener
import app.article.ProxyCallback
import app.article2.DispatchingCallback
import app.article2.DispatchingHandler
import app.article3.ArticleCallbackAdapter
import app.article3.CallbackAdapter
import app.async.ConsumerAdapter
import app.async.ResultAdapter
import bookdata.AddOrRemoveBookmarkResult
import bookdata.BookBookmarks
import bookdata.BookHighlights
import bookdata.BookSingleBookmark
import bookdata.BookSingleHighlight
import app.books2.BookItem
import app.callback.ErrorHandler
import app.callbacks.CallbackRouter
import app.callbacks.DelegatingCallback
import app.callbacks.MultiCallback
import app.callbacks.ViewCallbackRouter
import app.callbacks4.CallbackDispatcher
import app.callbacks4.ConsumerDispatcher2
import app.callbacks4.PanelCallback
import app.callbacks4.SwitchCallback
import app.category.ResultLogCallback
import app.compose.StringBuilderUtils
import app.library2.PutMyLibraryItem
import app.onboarding.CallbackDispatcher as OnboardingDispatcher
import app.onlineview.OnlineViewResource
import app.palette.BookReadingLocation
import app.puzzles.GameTitleLambda
import app.reader.ReaderActionDispatcher
import app.services2.AppServices
import app.ui.compose.CatalogActionLambda
import app.ui.compose.CatalogLambda
import app.ui.compose.SupplementMapFunction
import app.ui2.NullableValue
import com.facebook.login.widget.ErrorStep
import com.evsanor.pressreader.android.core.net.RestRequest
import io.jalbetix.androidsdk.publication.Locator
import logging.Logger
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.observable.ObservableMap
import io.reactivex.ObservableSource
import singles.SingleZip

/**
 * Both stores are public because the operation objects read them back from the repository;
 * TimestampMerger, for one, writes through localStore and remoteStore.
 */
class BookRepository(
    val localStore: BookAnnotationStore,
    val remoteStore: BookAnnotationApi,
    val libraryClient: AppServices
) : AnnotationRepository {
    /** The remote annotation store, under the name the reading-position saver reads. */
    val api: BookAnnotationApi get() = remoteStore

    /**
     * Loads the local highlights, then ReplaceItemFunction, wrapped by DelegatingCallback, gets
     * them with the book id and def. When book is non-null, def must not be null: def!! throws at
     * call time, before any Single is built.
     */
    override fun fetchAnnotationList(book: BookItem?, def: BookSingleHighlight?): Single<BookHighlights> {
        if (book != null) {
            val bookId: Int = book.getBookId()
            val localHighlights: Single<BookHighlights> = localStore.getHighlights(book)
            val navAction = ReplaceItemFunction(bookId, this, def!!, book)
            val navCallback = DelegatingCallback(9, navAction)
            return SingleZip(localHighlights, navCallback)
        }
        return Single.just<BookHighlights>(BookHighlights())
    }

    /**
     * Runs LocationSaver, then ReadingPositionSaver with the value 0, then maps the result through
     * ResultLogCallback. book and locator are passed on without a null check.
     */
    override fun removeBookmark(book: BookItem?, locator: Locator?): Single<Unit> {
        val deleteAction = LocationSaver(this, book, locator)
        // SingleFromCallable waits until subscription to run LocationSaver, and runs it again on
        // every new subscription.
        val resolved = io.reactivex.internal.operators.single.SingleFromCallable(deleteAction)
        val fetchAction = ReadingPositionSaver(book, locator, this, 0)
        val fetchCallback = ConsumerMapper(8, fetchAction)
        val combined = SingleZip<Any?, Any?>(resolved, fetchCallback)
        val handler = CallbackDispatcher(9, ResultLogCallback(3))
        // The cast to Single<Unit> is unchecked, and because of erasure the emitted type is never
        // verified at runtime.
        return SingleMap<Any?, Any?>(combined, handler) as Single<Unit>
    }

    /**
     * A null book is an error here, while the other methods return empty values.
     */
    override fun getSubscription(book: BookItem?): Single<BookReadingLocation> {
        if (book == null) {
            return Single.error<BookReadingLocation>(Exception("Get current location - Book can not be null."))
        }
        val bookId: Int = book.getBookId()
        val token = BookAnnotationApi.getAuthToken()
        val service = remoteStore.serviceProvider.defaultService
        // For bookId 42 the path is v1/books/42/reading-position, resolved against the default
        // service.
        val url: String = "v1/books/" + bookId + "/reading-position"
        val request = RestRequest(service, token, url)
        val mapped = SingleMap(request.get(), SwitchCallback(10, CatalogLambda(3, remoteStore)))
        // A failed GET does not fail the zip below, because SingleOnErrorReturn emits the value
        // from StringBuilderUtils(5) in its place.
        val remoteSingle = io.reactivex.internal.operators.single.SingleOnErrorReturn<Any?>(mapped, StringBuilderUtils(5), null)
        var localValue: NullableValue<Locator> = NullableValue.of(null)
        // The stored location is read and parsed while getSubscription runs, not on subscription,
        // and the result is fixed in a Single.just.
        val localSingle: Single<NullableValue<Locator>> = try {
            val data: String? = localStore.storage.readString(book.cid, "location")
            Logger.debug("BOOK", "Read location $data for ${book.cid}")
            // If no string is stored, localValue stays empty and the merger gets a NullableValue
            // holding null.
            if (data != null) {
                val loc = localStore.gson.fromJson(data, Locator::class.java)
                localValue = NullableValue.of(loc)
            }
            Single.just(localValue)
        } catch (e: Exception) {
            Single.just(localValue)
        }
        // Single.zip waits for both sides, then passes the remote result and the optional local
        // Locator to ReadingPositionMerger to build the BookReadingLocation.
        return Single.zip(remoteSingle, localSingle, com.facebook.internal.RxFunctionAdapter(6, ReadingPositionMerger())) as Single<BookReadingLocation>
    }

    /**
     * Reads only the local bookmarks, and DispatchingFunction(0, locations) maps them to a
     * Boolean. A null book gives false without reading anything.
     */
    override fun hasBookmarks(book: BookItem?, locations: List<Locator>): Single<Boolean> {
        if (book != null) {
            val fetched: Single<BookBookmarks> = localStore.getBookmarks(book)
            val comparison = DispatchingFunction(0, locations)
            return SingleMap(fetched, ViewCallbackRouter(8, comparison)) as Single<Boolean>
        }
        return Single.just(false)
    }

    /**
     * Sends shouldSave for the item to the library service with a PUT. A null id returns Unit and
     * sends no request.
     */
    override fun updateRecentPage(libraryItemId: Int?, shouldSave: Boolean): Single<Unit> {
        if (libraryItemId == null) {
            return Single.just(Unit)
        }
        val itemId: Int = libraryItemId
        val libraryResource = OnlineViewResource.bookUsersResource
        // With no pending token an empty string is used, so the request is still sent.
        val token: String = libraryResource.peekPending() ?: ""
        val service = libraryClient.core.defaultService
        val url: String = ProxyCallback.appendInt(itemId, "v1/library/books/")
        val request = RestRequest(service, token, url)
        val body = PutMyLibraryItem(shouldSave)
        // The PutMyLibraryItem body is serialized with the library client's Gson. It must be set
        // before put() builds the request.
        request.body = libraryClient.gson.toJson(body)
        val request2 = request.put()
        val mapped = SingleMap<Any?, Any?>(request2, CallbackAdapter(10, CatalogActionLambda(1)))
        // Errors are replaced by the value ErrorStep(2) supplies, so a failed PUT does not reach
        // the caller as an error.
        val mapped2 = io.reactivex.internal.operators.single.SingleOnErrorReturn<Any?>(mapped, ErrorStep(2), null)
        return mapped2 as Single<Unit>
    }

    /**
     * Loads local bookmarks and gives them to ReaderMapFunction together with the locations,
     * locator, text and book id. A null book gives an empty BookBookmarks with the flag false.
     */
    override fun createAnnotation(book: BookItem?, locations: List<Locator>, locator: Locator?, text: String): Single<AddOrRemoveBookmarkResult> {
        if (book != null) {
            val bookId: Int = book.getBookId()
            val fetchedBookmarks: Single<BookBookmarks> = localStore.getBookmarks(book)
            val mapFn = ReaderMapFunction(this, book, locations, bookId, locator, text)
            val combineFn = SingleZip<BookBookmarks, AddOrRemoveBookmarkResult>(fetchedBookmarks, DispatchingHandler(4, mapFn))
            return combineFn
        }
        return Single.just<AddOrRemoveBookmarkResult>(AddOrRemoveBookmarkResult(BookBookmarks(), false))
    }

    /**
     * Zips the remote and local highlights into a pair and lets NewerProgressLambda produce the
     * emitted BookHighlights.
     */
    override fun getAnnotations(book: BookItem?): Single<BookHighlights> {
        if (book != null) {
            val bookId: Int = book.getBookId()
            val remoteStore: BookAnnotationApi = this.remoteStore
            val token = BookAnnotationApi.getAuthToken()
            val service = remoteStore.serviceProvider.defaultService
            val url: String = "v1/books/" + bookId + "/highlights"
            val request = RestRequest(service, token, url)
            val mapped = SingleMap(request.get(), PanelCallback(11, OnboardingDispatcher(8, remoteStore)))
            val fallback = CallbackRouter(6, SupplementMapFunction(2)) as io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<Any?>>
            // If the GET fails, SingleResumeNext switches to the Single the fallback builds, so
            // the remote side can still emit.
            val remoteSingle = io.reactivex.internal.operators.single.SingleResumeNext(mapped, fallback)

            val localSingle: Single<BookHighlights> = localStore.getHighlights(book)
            // MultiFunction2 kind 0 pairs the remote NullableValue's content, which may be null,
            // with the local BookHighlights.
            val combineFn = MultiFunction2(0)
            val navCallback = ArticleCallbackAdapter(11, combineFn)
            // zip fails if either side fails, so an error from localStore.getHighlights still ends
            // the whole result.
            val remoteOrLocal = Single.zip(remoteSingle, localSingle, navCallback)

            val navAction = NewerProgressLambda(this, book, bookId)
            val navCallback2 = ResultAdapter(9, navAction)
            val combinedSingle = SingleZip<Any?, BookHighlights>(remoteOrLocal, navCallback2)
            return combinedSingle
        }
        return Single.just<BookHighlights>(BookHighlights())
    }

    /**
     * Loads local highlights and passes them, with singleHighlight and the book id, to
     * RemoveItemFunction. A null book gives an empty BookHighlights.
     */
    override fun syncAnnotations(book: BookItem?, singleHighlight: BookSingleHighlight): Single<BookHighlights> {
        if (book != null) {
            val bookId: Int = book.getBookId()
            val localHighlights: Single<BookHighlights> = localStore.getHighlights(book)
            val remoteAction = RemoveItemFunction(bookId, this, singleHighlight, book)
            val callback2 = MultiCallback(10, remoteAction)
            val combined = SingleZip<BookHighlights, BookHighlights>(localHighlights, callback2)
            return combined
        }
        return Single.just<BookHighlights>(BookHighlights())
    }

    /**
     * Loads local bookmarks and passes them, with singleBookmark and the book id, to
     * BookmarkRemoveFunction. A null book gives an empty BookBookmarks.
     */
    override fun exportAnnotations(book: BookItem?, singleBookmark: BookSingleBookmark): Single<BookBookmarks> {
        if (book != null) {
            val bookId: Int = book.getBookId()
            val localBookmarks: Single<BookBookmarks> = localStore.getBookmarks(book)
            val remoteAction = BookmarkRemoveFunction(bookId, this, book, singleBookmark)
            val callback2 = ForwardingListener(6, remoteAction)
            val combined = SingleZip<BookBookmarks, BookBookmarks>(localBookmarks, callback2)
            return combined
        }
        return Single.just<BookBookmarks>(BookBookmarks())
    }

    /**
     * Bookmark version of getAnnotations: the remote GET has an error fallback, is zipped with the
     * local bookmarks, and TimestampMerger picks the emitted copy.
     */
    override fun getExportedAnnotations(book: BookItem?): Single<BookBookmarks> {
        if (book != null) {
            val bookId: Int = book.getBookId()
            val remoteStore: BookAnnotationApi = this.remoteStore
            val token = BookAnnotationApi.getAuthToken()
            val service = remoteStore.serviceProvider.defaultService
            val url: String = "v1/books/" + bookId + "/bookmarks"
            val request = RestRequest(service, token, url)
            val mapped = SingleMap<Any?, Any?>(request.get(), CallbackAdapter(12, ReaderActionDispatcher(5, remoteStore)))
            val fallback = ConsumerDispatcher2(9, ErrorHandler(1))
            val remoteSingle = io.reactivex.internal.operators.single.SingleResumeNext<Any?>(mapped, fallback)

            val localSingle: Single<BookBookmarks> = localStore.getBookmarks(book)
            val combineFn = MultiFunction(0)
            val navCallback = ConsumerAdapter(5, combineFn)
            // MultiFunction(0) builds the pair that TimestampMerger takes apart. As above, zip
            // fails if either side fails.
            val remoteOrLocal = Single.zip(remoteSingle, localSingle, navCallback)

            val navAction = TimestampMerger(this, book, bookId)
            val navCallback2 = DispatchingCallback(7, navAction)
            val combinedSingle = SingleZip<Any?, BookBookmarks>(remoteOrLocal, navCallback2)
            return combinedSingle
        }
        return Single.just<BookBookmarks>(BookBookmarks())
    }
}
