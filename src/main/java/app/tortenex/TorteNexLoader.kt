/*
 * Keeps a BehaviorSubject of issue dates for one cid up to date with the repository entry keyed by
 * the current service and that cid. Loading starts at construction and runs again on every
 * ServiceChangedEvent. Each load first drops the previous repository subscription, so only one
 * feeds the subject at a time. Subscribers to availableDates get the latest value at once. release
 * must be called to stop both the event listener and the repository subscription.
 */
package app.tortenex

import io.reactivex.subjects.BehaviorSubject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.feed.item.IssueDateInfoHolder
import app.ui2.UiState
import app.catalog.cache.LatestIssuesRepository
import kotlin.Pair as CatalogRepositoryKey
import app.di5.AppContainer
import app.bus.EventBus
import app.events.ServiceChangedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class TorteNexLoader(
        @JvmField
        val cid: String,
        @JvmField val repository: LatestIssuesRepository) {

    /**
     * Holds only the current repository subscription and is cleared at the start of each load.
     */
    val disposables = CompositeDisposable()    
    /**
     * Kept separate from disposables so that reloading never cancels the service-change listener.
     */
    private val serviceChanges = CompositeDisposable()

    @JvmField var lastUpdated: Date? = null
    @JvmField
    var service: Service?
    private val torteNexSubject = BehaviorSubject.create<UiState<List<IssueDateInfo>>>()

    /** The loaded issue dates, latest first replayed to each new subscriber. */
    val availableDates: io.reactivex.Observable<UiState<List<IssueDateInfo>>>
        get() = torteNexSubject

    init {
        val manager = AppContainer.getInstance().getCoreServiceManager()
        service = manager.currentService

        // The first load runs on whatever thread constructs the loader, while reloads after a
        // service change run on the main thread.
        loadTorteNex()

        serviceChanges.add(
                EventBus.instance.listen(ServiceChangedEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { set ->
                            service = AppContainer.getInstance().getCoreServiceManager().currentService
                            // The service is read again from the core service manager, not taken
                            // from the event, and then the issues are reloaded for it.
                            loadTorteNex()
                        })
    }

    fun loadTorteNex() {
        disposables.clear()
        // A null service ends the load after the old subscription was already cleared, so the
        // subject keeps its last value and gets no further updates until a later load.
        val key = CatalogRepositoryKey(service ?: return, cid)
        val flow = repository.getIssuesSubject(key)
                .map { IssueDateInfoHolder.fromTorteNex(it) }

        // Every emission from the repository is pushed into torteNexSubject.
        disposables.add(flow.subscribe { torteNexSubject.onNext(it) })
    }

    /** Stops the reloads on service changes and the repository subscription; called once the loader is dropped. */
    fun release() {
        // Disposing, rather than clearing, makes both composites dispose anything added to them
        // later.
        serviceChanges.dispose()
        disposables.dispose()
    }
}
