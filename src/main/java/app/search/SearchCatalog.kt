package app.search

import app.di5.AppContainer
import catalog6.PageIndex
import catalog6.PublicationApi
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.google.gson.JsonElement

/**
 * The search bar's catalog lookup: the publications of a catalog/publications answer (its
 * "results", read as the catalog's own search reads them), each as the local catalog holds it, or
 * else with the answer's cid, title and latest issue date.
 */
object SearchCatalog {
    private val api = PublicationApi(PageIndex(5))

    @JvmStatic
    fun publications(answer: Any?): ArrayList<Publication2> {
        val found = PublicationApi.parsePublicationList(answer as JsonElement?, "results") { api.parse(it) }
        val result = ArrayList<Publication2>(found.size)
        for (item in found) {
            val local = AppContainer.getInstance().getBookRepository().findPublication(null, item.cid)
            result.add(local ?: Publication2().also {
                it.cid = item.cid
                it.title = item.title
                it.shortTitle = item.title
                it.issueDate = item.issueDate
            })
        }
        return result
    }
}
