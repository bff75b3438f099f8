/*
 * Once the filter resource arrives, it fetches newspapers for the captured filter and feeds them
 * to the adapter, ignoring the resource's content.
 */
package app.callbacks6

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.ui2.Resource

class FilterLoadCallback(
    private val receiver: HubFlowAdapter,
    private val filter: NewspaperFilter,
    private val items: MutableList<app.feed.item.DisplayItem>,
    private val emitter: io.reactivex.ObservableEmitter<Any?>,
    private val service: Service,
) : (Resource<*>) -> Unit {

    override fun invoke(resource: Resource<*>) {
        val callback = AccountCallback(receiver, items, emitter, service) as (Resource<List<Publication2>>) -> Unit
        // A non-null return goes straight to onNewspapersLoaded with the same list, emitter and
        // service; the AccountCallback built above gets those same values for whatever the
        // repository delivers through it.
        val repositoryResource = receiver.newspaperRepository.fetchNewspapers(filter, true, callback)
        if (repositoryResource != null) {
            receiver.onNewspapersLoaded(items, emitter, repositoryResource, service)
        }
    }
}
