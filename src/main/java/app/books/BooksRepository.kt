/*
 * Builds catalog REST calls on the currently active service and parses the responses into book
 * models with Gson. Each request joins the active service, the pending catalog resource base or an
 * empty one, and a v1/books path. Single-book lookups use GET and searches POST a JSON body. The
 * load methods only forward to these.
 */
package app.books

import app.books.search.ContinueSearchRequest
import app.books.search.SearchFlag
import app.books.search.SearchItem
import app.books.search.SearchRequest
import app.books.search.SearchSort
import app.books2.BookItem
import app.books2.BookPagedResult
import app.booksapi.BooksServices
import app.data.OnlineTokenProvider
import app.onlineview.OnlineViewResource
import io.reactivex.Single
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.internal.operators.single.SingleMap

public class BooksRepository(
    val serviceManager: ServicesCache,
    private val booksServices: BooksServices,
    onlineServicesAccessTokenProvider: OnlineTokenProvider
) {
    /**
     * serializeNulls makes request bodies carry null fields as explicit JSON nulls instead of
     * dropping them.
     */
    val gson: Gson = GsonBuilder().serializeNulls().create()

    public fun fetchBook(id: String): Single<BookItem> {
        // With no catalog base URL yet, the request goes out with an empty base.
        val resourceDir = OnlineViewResource.bookCatalogResource.peekPending() ?: ""
        val service = serviceManager.getActiveService()
        val single = RestRequest(service, resourceDir, "v1/books/$id").get()
        // The response text is parsed inside the map step, so invalid JSON makes the returned
        // Single fail rather than throwing here.
        return SingleMap(single) { response -> gson.fromJson(response.toString(), BookItem::class.java) }
    }

    public fun fetchContinuation(
        limit: Int,
        continuationToken: String
    ): Single<BookPagedResult> {
        val manager = serviceManager
        // With no active service no request is built, and the caller at once gets a page whose
        // three fields are all null.
        if (manager.getActiveService() == null) {
            return io.reactivex.Single.just(BookPagedResult(null, null, null))
        }

        val flag = ContinueSearchRequest(continuationToken, limit)

        val request = RestRequest(
            manager.getActiveService(),
            OnlineViewResource.bookCatalogResource.peekPending() ?: "",
            "v1/books/search/continue"
        )
        // The token and the limit travel in the POST body, not in the URL path.
        request.body = gson.toJson(flag)

        return SingleMap(request.post()) { response ->
            gson.fromJson(response.toString(), BookPagedResult::class.java)
        }
    }

    public fun searchBooks(
        limit: Int,
        query: String? = null,
        filter: List<Int>? = null,
        filter2: List<Int>? = null,
        filter3: List<Int>? = null,
        keywords: List<String>? = null,
        namedFilters: List<Pair<Int, String>>? = null,
        flag: List<SearchFlag> = emptyList()
    ): Single<BookPagedResult> {
        val manager = serviceManager
        manager.getActiveService() ?: return io.reactivex.Single.just(BookPagedResult(null, null, null))

        // A null namedFilters stays null and is sent as JSON null; each pair becomes a SearchItem
        // keyed by its first value.
        val items: List<SearchItem>? = namedFilters?.map { (key, value) -> SearchItem(key, value) }

        // Only the first filter entry reaches the sort: filter [5, 7] gives SearchSort.create(5,
        // 1), and a null or empty filter gives create(null, 1).
        val searchSort = SearchSort.create(filter?.firstOrNull(), 1)

        val request = RestRequest(
            manager.getActiveService(),
            OnlineViewResource.bookCatalogResource.peekPending() ?: "",
            "v1/books/search"
        )
        request.body = gson.toJson(
            SearchRequest(
                query,
                keywords,
                filter,
                filter2,
                items,
                limit,
                flag,
                searchSort,
                filter3,
                288
            )
        )

        return SingleMap(request.post()) { response ->
            gson.fromJson(response.toString(), BookPagedResult::class.java)
        }
    }

    // The catalog repository (DefaultBooksRepository) asks for the same requests under these names:
    // one book, the next page of a search (its continuation token), and a plain search.
    public fun loadBook(id: String): Single<BookItem> = fetchBook(id)

    public fun loadBooksByUrl(count: Int, url: String): Single<BookPagedResult> = fetchContinuation(count, url)

    /**
     * Only count and query are forwarded, so the other criteria keep their defaults: null filters
     * and an empty flag list.
     */
    public fun loadBooks(count: Int, query: String? = null): Single<BookPagedResult> = searchBooks(count, query)
}
