package app.subscriptions2

import android.util.LruCache
import app.quasalio.DqResponse
import app.ui.ValueHolder
import app.cache.file.IoUtils
import app.quasalio.DqSuccessResult
import app.xml.XmlNode

class ResponseCache {

    /**
     * Holds at most 10 entries; adding more evicts the least recently used one.
     */
    private val _cache = LruCache<String?, CacheEntry>(10)

    /** The cached responses by request key (keyFor). */
    val cachedResponses: LruCache<String?, CacheEntry> get() = _cache

    /** The XML of the cached successful response to this request, while it has not expired. */
    fun get(request: ValueHolder): XmlNode? {
        val entry = _cache.get(createCacheKey(request)) ?: return null
        if (entry.expires < System.currentTimeMillis()) {
            _cache.remove(createCacheKey(request))
            return null
        }
        return (entry.response.response as? DqSuccessResult)?.xml
    }

    /** Keeps the response to this request for one hour. */
    fun put(request: ValueHolder, response: DqResponse) {
        _cache.put(createCacheKey(request), CacheEntry(response, System.currentTimeMillis() + 3600000))
    }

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
        /** The cache key of a request (see createCacheKey). */
        fun keyFor(valueHolder: ValueHolder): String = createCacheKey(valueHolder)

        /** A cache entry: the response and the time it expires at. */
        @Suppress("FunctionName")
        fun Entry(response: DqResponse, expires: Long) = CacheEntry(response, expires)

        /**
         * The fields are joined with no separator, so different values that concatenate to the
         * same text share a key.
         */
        fun createCacheKey(valueHolder: ValueHolder): String {
            return IoUtils.computeCRC32("${valueHolder.parent}${valueHolder.expected}${valueHolder.source?.toString()}")
        }
    }
}
