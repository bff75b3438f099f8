package adapters

import io.reactivex.functions.Function

/**
 * Maps a response through [mapper] (an Rx Function or a Kotlin function of one argument). [kind] is
 * the index the callers pass to pick this adapter.
 */
class MapperAdapter(val kind: Int, val mapper: Any?) : Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any =
        if (mapper is Function<*, *>) (mapper as Function<Any, Any>).apply(value)
        else (mapper as (Any?) -> Any).invoke(value)
}
