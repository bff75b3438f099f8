package com.facebook.internal

/**
 * Compiler-made rx Consumer: hands each value it receives on to the function it wraps (kind tells
 * the call sites apart). As a Function (kind 25: the payment load's bundle mapping) it maps each
 * value through the function it wraps; as a BiFunction (kind 6: the book reading position zip,
 * ReadingPositionMerger) it combines the two values with it.
 */
class RxFunctionAdapter(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.BiFunction<Any?, Any?, Any?> {
    override fun accept(value: Any?) {
        // Kind 24: the gift campaign's load error (GiftCampaignFragment.loadCampaign) hides its progress.
        if (kind == 24) return (target as app.gift.GiftCampaignFragment).showConnectionError()
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any = when (kind) {
        25 -> (target as (Any?) -> Any).invoke(value)
        else -> throw IllegalArgumentException("kind $kind")
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(t1: Any, t2: Any): Any = when (kind) {
        6 -> (target as (Any?, Any?) -> Any).invoke(t1, t2)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
