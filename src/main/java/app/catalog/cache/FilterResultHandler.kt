/*
 * Completes one NewspaperCache load for a filter. It writes the outcome into the cache's
 * resultsByFilter and, on success, always passes it to the callback. If the loader handed back its
 * own placeholder list, the pre-load resource is put back, and an error goes to the callback only
 * when notify is set. Otherwise the list, for promoted magazine or newspaper filters first run
 * through prioritizeMatching with the current region, becomes a success resource. A reload
 * requested during the load runs last.
 */
package app.catalog.cache

import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type

class FilterResultHandler(
    val owner: NewspaperCache,
    val filter: NewspaperFilter,
    val list: ArrayList<Publication2>,
    val result: Resource<List<Publication2>>,
    val notify: Boolean,
    val callback: (Resource<List<Publication2>>) -> Unit
) : (List<Publication2>?) -> Unit {

    override fun invoke(o: List<Publication2>?) {
        var obj = o
        // fetchNewspapers sets this flag when another request for the filter arrives while the
        // entry is still Loading.
        val reloadRequested = owner.loadingFlags[filter] ?: false
        // The unchanged placeholder list means nothing was loaded
        if (obj === list) {
            // Replaces the Loading entry with the earlier Idle resource, so the next
            // fetchNewspapers call starts a new load.
            owner.resultsByFilter[filter] = result
            if (notify) {
                callback.invoke(Resource.errorFrom(result, "", true))
            }
        } else {
            // Only a magazine filter with TopMagazines promotion, or a newspaper filter with
            // TopNewspapers promotion, takes this branch. The region passed on may be null.
            if (filter.type == Publication2.PublicationType.Magazine && PubHubConfiguration.isPromoteLocals(
                    Type.TopMagazines
                )
                || (filter.type == Publication2.PublicationType.Newspaper && PubHubConfiguration.isPromoteLocals(
                    Type.TopNewspapers
                ))
            ) {
                obj = NewspaperFilters.prioritizeMatching(
                    owner.appConfig?.currentStatus?.region,
                    obj!!
                )
            }
            val success = Resource.success(result, obj!!)
            owner.resultsByFilter[filter] = success
            callback.invoke(success)
        }
        // The flag is removed before the reload, which uses notify false and the same callback.
        // fetchNewspapers starts a load only if the stored entry is null or Idle.
        if (reloadRequested) {
            owner.loadingFlags.remove(filter)
            owner.fetchNewspapers(filter, false, callback)
        }
    }
}
