package api

import app.search.SearchHistoryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single

/**
 * The reader's search history on the service (fts/GetHistory, the request
 * SearchRequests.getSearchHistory sends to the active service), for the search area the search
 * screen sends (4).
 */
fun SearchApi.Companion.getSearchHistory(service: Service?, maxItems: Int, pattern: String): Single<List<SearchHistoryItem>> {
    val request = RestRequest(service, "fts/GetHistory")
    request.addQueryParameter("useContentProxy", true.toString())
    request.addQueryParameter("SearchArea", 4.toString())
    request.addQueryParameter("pattern", pattern)
    request.addQueryParameter("rowCount", maxItems.toString())
    @Suppress("UNCHECKED_CAST")
    return request.get().map(androidx.activity.TypeSwitchCallback(6)) as Single<List<SearchHistoryItem>>
}
