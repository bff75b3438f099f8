package annotations

import bookdata.BookBookmarks
import bookdata.BookHighlights
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.net.RestRequest
import app.articles4.GsonProvider
import app.onlineview.OnlineViewResource
import io.reactivex.internal.operators.single.SingleMap

class BookAnnotationApi(
    val serviceProvider: ServicesCache,
    val gson: Gson,
) {
    /** The services the requests are sent for (the same cache as serviceProvider). */
    val serviceManager: ServicesCache get() = serviceProvider

    /**
     * Sent as a PUT whose body is the whole bookmark list.
     */
    fun postBookmarks(bookId: Int, bookBookmarks: BookBookmarks): SingleMap<*, Unit> {
        // Only the list is sent, not the wrapper object, using the same ISO-date Gson as local
        // storage.
        val bookmarksJson = GsonProvider.isoDateGson.toJson(bookBookmarks.bookmarks, BookmarkListType().type)
        val request = RestRequest(serviceProvider.defaultService, authToken, "v1/books/$bookId/bookmarks")
        request.body = bookmarksJson
        // Only completion matters; the response itself is dropped.
        return SingleMap(request.put()) { Unit }
    }

    fun postHighlights(bookId: Int, bookHighlights: BookHighlights): SingleMap<*, Unit> {
        val highlightsJson = GsonProvider.isoDateGson.toJson(bookHighlights.highlights, HighlightListType().type)
        val request = RestRequest(serviceProvider.defaultService, authToken, "v1/books/$bookId/highlights")
        request.body = highlightsJson
        // Only completion matters; the response itself is dropped.
        return SingleMap(request.put()) { Unit }
    }

    /** The repository's name for postBookmarks. */
    fun saveBookmarks(bookId: Int, bookBookmarks: BookBookmarks): SingleMap<*, Unit> = postBookmarks(bookId, bookBookmarks)

    /** The merge's name for postBookmarks (a newer remote copy is written back). */
    fun syncBookmarks(bookId: Int, bookBookmarks: BookBookmarks): SingleMap<*, Unit> = postBookmarks(bookId, bookBookmarks)

    /** The merge's name for postHighlights (a newer remote copy of the highlights is written back). */
    fun uploadProgress(bookId: Int, bookHighlights: BookHighlights): SingleMap<*, Unit> = postHighlights(bookId, bookHighlights)

    /** The repository's name for postHighlights. */
    fun saveHighlights(bookId: Int, bookHighlights: BookHighlights): SingleMap<*, Unit> = postHighlights(bookId, bookHighlights)

    companion object {

        /**
         * Read on each request; with nothing pending the token is an empty string, not null.
         */
        private val authToken: String
            get() = OnlineViewResource.bookUsersResource.peekPending() ?: ""

        /** The base URL of the users' book services that annotation requests go to (authToken). */
        @JvmName("authTokenValue")
        fun getAuthToken(): String = authToken

        /** The reading-position saver's name for the same token (RestRequest's second argument). */
        fun baseUrl(): String = authToken
    }
}
