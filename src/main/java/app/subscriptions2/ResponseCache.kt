package app.subscriptions2

import android.util.LruCache
import app.quasalio.DqResponse
import app.ui.ValueHolder
import app.cache.file.IoUtils

internal class ResponseCache {

    /**
     * Holds at most 10 entries; adding more evicts the least recently used one.
     */
    private val _cache = LruCache<String?, CacheEntry>(10)

    class CacheEntry(
        val response: DqResponse, val expires: Long
    ) {
        // Two entries are equal only when both the response and the expiry match.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CacheEntry) return false
            if (this.response != other.response) return false
            if (this.expires != other.expires) return false
            return true
        }

        override fun hashCode(): Int {
            var result = response.hashCode()
            result = 31 * result + expires.hashCode()
            return result
        }

        override fun toString(): String {
            return "CacheEntry(response=$response, expires=$expires)"
        }
    }

    companion object {
        /**
         * The fields are joined with no separator, so different values that concatenate to the
         * same text share a key.
         */
        fun createCacheKey(valueHolder: ValueHolder): String {
            return IoUtils.computeCRC32(valueHolder.parent + valueHolder.expected + valueHolder.source?.toString())
        }
    }
}
