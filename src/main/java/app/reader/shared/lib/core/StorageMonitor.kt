package app.reader.shared.lib.core

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners told when the external or removable storage that holds the documents comes or goes.
 */
object StorageMonitor {
    @JvmField
    val listeners = CopyOnWriteArrayList<Listener>()

    interface Listener {
        fun onStorageChanged(externalState: Boolean, removableState: Boolean)
    }
}
