package app.ui2

import java.util.Date
import androidx.collection.LruCache

/**
 * Entries are evicted by the LRU limit maxSize, and expired ones are also removed when they are
 * read.
 */
internal class MemoryCache<T>(maxSize: Int) {
    val entries: LruCache<String, CacheEntry> = LruCache(maxSize)

    internal inner class CacheEntry(value: Any?, expiresAt: Long) {
        val expiresAt: Long = expiresAt
        val value: T = value as T
    }

    fun put(hash: String, expiresAt: Long, value: T) {
        // All access locks entries, because the LRU map is shared across threads.
        synchronized(entries, {
            entries.put(hash, CacheEntry(value, expiresAt))
        })
    }

    /** Returns the cached value; an entry whose positive expiry time has passed is removed instead. */
    fun get(hash: String): T? {
        synchronized(entries, {
            val entry = entries.get(hash)
            // An expiry of 0 or less never expires. A missing entry also reads as 0 and returns
            // null.
            val expiresAt = entry?.expiresAt ?: 0L
            if (expiresAt > 0L && expiresAt < Date().time) {
                entries.remove(hash)
                return null
            }
            if (entry != null) {
                return entry.value
            } else return null
        })

    }

    /** Drops every entry (the cached tickets and feed heads are requested again). */
    fun clear() {
        synchronized(entries, { entries.evictAll() })
    }

}
