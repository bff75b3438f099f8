package app.mappers

import io.reactivex.SingleSource

/**
 * A flatMap step: hands the chain's value to [target] (a function of one argument returning the
 * next single) and continues with that single. [kind] tells the call sites apart.
 */
class MapperFunction(@JvmField val kind: Int, @JvmField val target: Any) : io.reactivex.functions.Function<Any?, SingleSource<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): SingleSource<Any?> = (target as (Any?) -> SingleSource<Any?>).invoke(t)
}
