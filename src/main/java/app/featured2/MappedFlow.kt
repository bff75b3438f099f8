package app.featured2

import kotlin.l_2
import kotlin.v_2
import kotlinx.coroutines.flow.g_2
import kotlinx.coroutines.flow.h_2

/**
 * Drops upstream values. Each emission reaches downstream as the same Unit result, so only the
 * fact that it happened is passed on.
 */
class MappedFlow(@JvmField val upstream: g_2<Any?>) : g_2<l_2<v_2>> {
    override suspend fun c(collector: h_2<l_2<v_2>>) {
        val mapper = MappingCollector<Any?>(collector)
        upstream.c(mapper)
    }

    // Reports every upstream value as a successful Unit result.
    class MappingCollector<T>(@JvmField val downstream: h_2<l_2<v_2>>) : h_2<Any?> {
        override suspend fun d(value: Any?) {
            downstream.d(l_2(v_2.a))
        }
    }
}
