/*
 * Answers a page request from cached category groups or, when the cache is empty, from the server.
 * A non-empty cached list is wrapped as it is in a Single with no suggestions. An empty one
 * triggers a POST of the grouped book search to the default service; the response is mapped by
 * ResponseMapper and, on success, handed with the page to PagedResultHandler. Either way the
 * result is a Single.
 */
package app.repository

import adapters.FunctionAdapter
import adapters.ResponseMapper
import app.books2.BooksByCategory
import app.books2.BooksByCategoryWithAggregates
import app.onlineview.RequestSettings
import booksearch.BookSearchRequest
import booksearch.LanguageFilter
import com.evsanor.pressreader.android.core.analytics.customprofiles.PagedResultHandler
import com.evsanor.pressreader.android.core.net.RestRequest
import transforms.NextMapper

class CachedBooksLoader(
    val page: Int,
    val repository: DefaultBooksRepository,
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cached: Any?): Any {
        // A null or non-list input throws here, and the elements are taken as BooksByCategory
        // without being checked.
        if ((cached as List<*>).isNotEmpty()) {
            return io.reactivex.Single.just(
                BooksByCategoryWithAggregates(
                    categories = cached as List<BooksByCategory>,
                    suggestions = null
                )
            )
        }
        // Nothing cached: request the grouped books from the server.
        val language = LanguageFilter.create(null, 3)
        val request = BookSearchRequest(null, null, null, null, null, page, null, language, null, 1215)
        val catalogApi = repository.catalogApi
        val settingValue = RequestSettings.current.getValue() ?: ""
        val service = catalogApi.servicesCache.getDefaultService()
        val restRequest = RestRequest(service, settingValue, "v1/books/search/grouped")
        restRequest.body = catalogApi.gson.toJson(request)
        val response = restRequest.post()
        val grouped = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(response, FunctionAdapter(19, ResponseMapper(catalogApi)))
        return io.reactivex.internal.operators.single.SingleDoOnSuccess<Any?>(grouped, NextMapper(6, PagedResultHandler(page, repository)))
    }
}
