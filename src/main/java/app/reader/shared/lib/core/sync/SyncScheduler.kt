package app.reader.shared.lib.core.sync

/**
 * When the library last synchronised; 0 makes the next sync run at once.
 */
object SyncScheduler {
    @JvmStatic
    var lastSyncTime: Long = 0
}
