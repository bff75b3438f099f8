/*
 * NightEditionCache keeps a map from each publication cid to its night edition. In its constructor
 * it subscribes to CustomCatalogLoadedEvent on the EventBus, which lets a freshly loaded catalog
 * feed this map.
 */
package catalog3

import app.callback.LambdaDispatcher
import app.callbacks4.SwitchCallback
import app.download2.toSharedFlow
import app.ui.callbacks.MultiActionRunnable
import app.bus.EventBus

class NightEditionCache(@JvmField val storage: CatalogueStorage) {

    /**
     * Keeps insertion order, which follows the order of the list last passed to
     * updateNightEditions.
     */
    val nightEditionByCid = LinkedHashMap<String, String>()

    init {
        val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

        compositeDisposable.add(io.reactivex.internal.operators.completable.CompletableFromAction(MultiActionRunnable(2, this)).toSharedFlow())

        compositeDisposable.add(EventBus.listen(Catalog.CustomCatalogLoadedEvent::class.java).subscribe(SwitchCallback(14,
            LambdaDispatcher(6, this))))
    }

    fun updateNightEditions(list: List<Catalog.Publication2>) {
        // The map is cleared before refilling, so cids absent from the new list are dropped. A
        // duplicate cid keeps the night edition of its last occurrence.
        nightEditionByCid.clear()
        list.forEach { publication ->
            nightEditionByCid[publication.cid] = publication.nightEdition
        }
    }

}
