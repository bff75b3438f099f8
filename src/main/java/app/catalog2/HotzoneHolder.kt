package app.catalog2

import app.geo.StatusItem
import app.hotspot3.HotspotManager
import io.reactivex.Observable

/**
 * Holds the HotspotManager under the name hotzoneController; invoking it gives the hotspot status
 * as the manager reports it (the current status first, then each change) until disposed.
 */
class HotzoneHolder(
    val hotzoneController: HotspotManager,
) {
    operator fun invoke(): Observable<StatusItem> = Observable.create { emitter ->
        emitter.setDisposable(
            hotzoneController.observeStatus(HotspotManager.StatusCallback { emitter.onNext((it as Pair<*, *>).first as StatusItem) })
        )
    }.startWith(hotzoneController.currentStatus)

    operator fun invoke(unit: Unit): Observable<StatusItem> = invoke()
}
