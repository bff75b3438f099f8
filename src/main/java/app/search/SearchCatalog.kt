package app.search

import catalog6.PageIndex
import catalog6.PublicationApi
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.google.gson.JsonElement

/**
 * The search bar's catalog lookup: the publications of a catalog/publications answer (its
 * "results"), read as the catalog's own search reads them.
 */
object SearchCatalog {
    private val api = PublicationApi(PageIndex(5))

    @JvmStatic
    fun publications(answer: Any?): ArrayList<Publication2> =
        ArrayList(PublicationApi.parsePublicationList(answer as JsonElement?, "results") { api.parse(it) })
}
