/*
 * Wraps a function or object held in target so it can be passed where Rx expects a Consumer,
 * BiConsumer, Function, BiFunction or Predicate. Each interface method casts target to a Kotlin
 * function with the matching number of parameters and invokes it with its arguments. Kind only
 * changes behaviour in accept, where kind 20 clears the filter cache and unlisted kinds do
 * nothing. The casts are unchecked, so a target of the wrong shape fails only when the method
 * runs.
 */
package app.article3


import android.graphics.Bitmap






/**
 * Adapts callbacks to the Rx and color space function interfaces; [kind] selects the body
 * and [target] is the object or function it works on.
 */
@Suppress("UNCHECKED_CAST")
class DelegatingHandler(
    private val kind: Int,
    private val target: Any?
) : io.reactivex.functions.Consumer<Any>, io.reactivex.functions.Function<Any, Any>, io.reactivex.functions.BiConsumer<Any, Any>, io.reactivex.functions.Predicate<Any>, io.reactivex.functions.BiFunction<Any, Any, Any> {

    /**
     * Kind is ignored here: every kind invokes target with both values.
     */
    override fun accept(first: Any?, second: Any?) {
        (target as (Any?, Any?) -> Any?).invoke(first, second)
    }

    /**
     * Only kinds 2, 7, 12, 13, 15, 16, 22, 25 and 28 forward the value, and kind 20 treats target
     * as a FilterCache; any other kind drops the value without error.
     */
    override fun accept(value: Any?) {
        when (kind) {
            2 -> (target as (Any?) -> Any?).invoke(value)
            7 -> (target as (Any?) -> Any?).invoke(value)
            12 -> (target as (Any?) -> Any?).invoke(value)
            13 -> (target as (Any?) -> Any?).invoke(value)
            15 -> (target as (Any?) -> Any?).invoke(value)
            16 -> (target as (Any?) -> Any?).invoke(value)
            20 -> {
                // A value that is not a PublicationFavoriteChangedEvent throws at this cast before
                // the cache is cleared.
                value as app.events.PublicationFavoriteChangedEvent
                // The cached filter items are built from the favourites, so a change drops them.
                (target as app.catalog.filter.FilterCache).clearCache(app.catalog.filter.FilterCache.DEFAULT_FILTER)
            }
            22 -> (target as (Any?) -> Any?).invoke(value)
            25 -> (target as (Any?) -> Any?).invoke(value)
            28 -> (target as (Any?) -> Any?).invoke(value)
            else -> {}
        }
    }

    /**
     * Every branch, including else, invokes the one-argument target, so kind never changes the
     * result.
     */
    override fun apply(value: Any): Any? {
        return when (kind) {
            3 -> (target as (Any?) -> Any?).invoke(value)
            5 -> (target as (Any?) -> Any?).invoke(value)
            6 -> (target as (Any?) -> Any?).invoke(value)
            8 -> (target as (Any?) -> Any?).invoke(value)
            9 -> (target as (Any?) -> Any?).invoke(value)
            10 -> (target as (Any?) -> Any?).invoke(value)
            21 -> (target as (Any?) -> Any?).invoke(value)
            23 -> (target as (Any?) -> Any?).invoke(value)
            else -> (target as (Any?) -> Any?).invoke(value)
        }
    }

    override fun apply(first: Any, second: Any): Any {
        return when (kind) {
            18 -> (target as (Any?, Any?) -> Any).invoke(first, second)
            else -> (target as (Any?, Any?) -> Any).invoke(first, second)
        }
    }

    /**
     * Rx keeps an item only when target returns true for it.
     */
    override fun test(value: Any): Boolean {
        return (target as (Any?) -> Boolean).invoke(value)
    }
}
