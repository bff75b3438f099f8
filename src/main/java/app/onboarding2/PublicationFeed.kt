/*
 * Holds the state of a paged, searchable list of publications for one service and tracks which
 * titles are chosen. selected holds committed choices and pending holds temporary ones. The isTemp
 * argument picks which of these lists setPublicationSelected and isPublicationSelected use.
 * loadPage runs a search for query and page through PublicationApi and hands the result to a
 * CallbackDispatcher.
 */
package app.onboarding2

import catalog6.PublicationApi
import catalog6.PageIndex as PublicationIndexer
import com.evsanor.pressreader.android.core.Service
import app.issue2.Publication2
import io.reactivex.internal.operators.single.SingleMap

class PublicationFeed(val service: Service) {

    companion object {
        /**
         * Appends each item of source that target does not already contain, compared with equals,
         * and returns how many were added. For example, target [A] with source [A, B, B] adds B
         * once and returns 1.
         */
        fun addNewPublications(target: ArrayList<Publication2>, source: List<Publication2>): Int {
            var count = 0
            source.map { pub ->
                if (!target.contains(pub)) {
                    target.add(pub)
                    ++count
                }
            }
            return count
        }
    }

    val pageSize = 50
    val publicationsView = ArrayList<Publication2>()
    /**
     * publications and selected are the same list objects as publicationsView and selectedView, so
     * a change made through either name shows in both.
     */
    val publications: ArrayList<Publication2> = publicationsView
    val selectedView = ArrayList<Publication2>()
    val selected: ArrayList<Publication2> = selectedView
    val pending = ArrayList<Publication2>()
    val loaded = ArrayList<Publication2>()
    var query = ""
    var page = 0

    val api: PublicationApi = PublicationApi(PublicationIndexer(50))

    fun isPublicationSelected(isTemp: Boolean, publication: Publication2): Boolean {
        val tempSelected = pending
        // In temporary mode a title counts as chosen when it is in either list. Otherwise only
        // selected is checked.
        return if (isTemp) tempSelected.contains(publication) || selected.contains(publication)
        else selected.contains(publication)
    }

    fun loadPage() = SingleMap<List<Publication2>, List<Publication2>>(
        api.search(service, query, page, PublicationApi.SortOrder.Relevance) as io.reactivex.Single<List<Publication2>>
    ) { result: List<Publication2> ->
        // the loaded titles join the list, and the offset moves past the ones added
        @Suppress("UNCHECKED_CAST")
        app.callbacks3.CallbackDispatcher(4, this).invoke(result) as List<Publication2>
    }

    fun setPublicationSelected(isTemp: Boolean, publication: Publication2, trash: Boolean) {
        if (isTemp) {
            // In temporary mode, true adds the title to pending. False removes it from pending and
            // also from selected, so unchecking a temporary choice drops the committed one too.
            // Outside temporary mode, only selected changes.
            if (trash) pending.add(publication)
            else {
                pending.remove(publication)
                if (selected.contains(publication))
                    selected.remove(publication)
            }
        }
        else {
            if (trash) selected.add(publication)
            else selected.remove(publication)
        }
    }
}
