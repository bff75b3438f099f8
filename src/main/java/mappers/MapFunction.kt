package mappers

import io.reactivex.functions.Function

/**
 * An Rx mapping step that hands each value to the Kotlin function it wraps (kind 10: the service
 * events of ClientConfigRepository to their ServiceEventMapper).
 */
class MapFunction(@JvmField val kind: Int, @JvmField val target: Any?) : Function<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any? = (target as (Any?) -> Any?).invoke(value)
}
