package app.callbacks3

import app.holder2.ModelHolder

/**
 * A value handler shared by several callers: kind chooses the body. 12 keeps the value (the wifi
 * scanner model) in the given holder; any other kind passes the value on to the wrapped function.
 */
class MultiActionHandler(@JvmField val kind: Int, @JvmField val target: Any?) : Function1<Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            12 -> (target as ModelHolder).target = p1
            else -> (target as (Any?) -> Any?).invoke(p1)
        }
    }
}
