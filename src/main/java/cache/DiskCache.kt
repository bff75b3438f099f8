package cache

/**
 * A disk cache's error state: set once a cache operation has failed (app.listeners.CallbackDispatcher kind 3).
 */
class DiskCache {
    var hasErrors: Boolean = false
}
