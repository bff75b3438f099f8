package app.data

import android.sax.Element
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import kotlin.jvm.internal.Ref
import java.util.concurrent.Callable

// Branches of BundlesLoadTask's kind switch that no code in this part of the program constructs, kept verbatim.
// the else (a library cache update under two locks, R8-merged library code); built: 0 (BundleSyncManager, MigrationStep)
            else -> {
                val gate = param as og.d_2
                // The parameter lock is always taken before the cache lock; keep this order
                // wherever both are held.
                synchronized(gate) {
                    val cache = gate.a.get() as og.k
                    // The timestamp is read before the fetch and is passed to the cache to get the
                    // key.
                    val stamp = System.currentTimeMillis()
                    val fetched: String = gate.c.get().a()
                    synchronized(cache) {
                        val key = cache.b(stamp)
                        val field: a5.g_2.a_2<Set<String>> = a5.i_2.a(fetched)
                        cache.a.a(og.i_2(cache, key, fetched, field))
                    }
                }
                // This branch produces no value, so callers get null.
                return null
            }
