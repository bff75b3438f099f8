package app.callbacks3

import android.os.Handler
import android.os.Looper
import app.catalog.cache.NewspaperCache
import app.factory3.StartupViewModel
import app.reader2.BookLicenseController
import app.subscription.PurchaseAction
import com.evsanor.pressreader.android.core.Service
import kotlinx.coroutines.channels.ProducerScope

/**
 * One function for many callers: kind chooses the body and the type target is cast to. 0 is the
 * book reader's viewport-resized handler (the bottom bars are refreshed on the main thread), 2
 * recomputes whether the start screen may go on (as the other StartupViewModel observers do), 12
 * drops the sample of a book once its purchase succeeded, 13 hands the service picked in the
 * service picker to the purchase action, 14 evicts the newspaper cache's filters of services that
 * are gone when the accounts change, 21 forwards a bus event into a callback flow's channel. Any
 * other kind wraps a plain function and passes the value on to it.
 */
class MultiActionFunction(@JvmField val kind: Int, @JvmField val target: Any?) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> Handler(Looper.getMainLooper()).post(DispatchRunnable(0, target as BookReaderFragment))
        2 -> {
            (target as StartupViewModel).ready.setValue(StartupViewModel.canStart())
            Unit
        }
        12 -> BookLicenseController.removeSample((p1 as Pair<*, *>).first as app.books2.BookItem)
        13 -> {
            (target as PurchaseAction.SelectService).callback(p1 as Service)
            Unit
        }
        14 -> (target as NewspaperCache).evictStaleFilters()
        21 -> (target as ProducerScope<Any?>).trySend(p1)
        else -> (target as (Any?) -> Any?).invoke(p1)
    }
}
