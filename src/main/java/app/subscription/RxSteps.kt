package app.subscription

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * The payment loads' flatMap step in the form the payment flow builds it: a source and one of the
 * untyped kind-switch functions that answers the next Single.
 */
@Suppress("UNCHECKED_CAST")
fun SingleFlatMap(source: SingleSource<*>, mapper: Function<*, *>): Single<Any?> =
    io.reactivex.internal.operators.single.SingleFlatMap(
        source as SingleSource<Any?>,
        mapper as Function<Any?, SingleSource<Any?>>
    )
