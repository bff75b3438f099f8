// Library code (snapshot apply-observer handle, data-transport event upload) moved verbatim out of ActionRouter.kt: nothing in the program registers or calls these.
import app.article3.CyveVanHelper
import app.delivery.TransportImpl
import kotlin.jvm.functions.Function2
import androidx.compose.runtime.snapshots.ObserverHandle
import app.snapshots.Snapshots
import app.transport.Event
import app.transport.Priority
    /**
     * Always uses kind 11. dispose() casts target back to this same observer type.
     */
    constructor(observer: Function2<*, *, *>) : this(11, observer as Function2<*, *, *>)


    fun uploadBytes(bytes: ByteArray) {
        // Payloads are always queued at default priority.
        val event = Event(bytes, Priority.DEFAULT)
        (target as TransportImpl).schedule(event, CyveVanHelper(1))
    }

    override fun dispose() {
        val observer = target as Function2<*, *, *>
        synchronized(Snapshots.lock) {
            // minus builds a new collection and removes only the first matching entry. The field
            // is reassigned under Snapshots.lock instead of being mutated in place.
            Snapshots.applyObservers = Snapshots.applyObservers - observer
        }
    }
