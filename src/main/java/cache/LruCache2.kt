package cache

import android.util.LruCache

/**
 * A bounded map that drops its least recently used entries beyond [maxSize] (counted in entries);
 * trimToSize(-1) empties it.
 */
open class LruCache2<K : Any, V : Any>(maxSize: Int) : LruCache<K, V>(maxSize)
