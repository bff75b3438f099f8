package app.article2

import io.reactivex.functions.Consumer

/**
 * Rx consumer of style change events; [kind] picks how the target gets them.
 * 0: the target is a handler function ([StyleChangeHandler]) called with each event.
 */
class StyleChangeConsumer(val kind: Int, val target: Any) : Consumer<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        when (kind) {
            0 -> (target as (Any?) -> Unit).invoke(t)
        }
    }
}
