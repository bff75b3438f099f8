package mappers

import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * The error branch of a Single (onErrorResumeNext) that hands the error to the Kotlin function it
 * wraps and continues with the Single it returns (kind 8: NewerProgressLambda's logged upload).
 */
class SideEffect(@JvmField val kind: Int, @JvmField val target: Any?) : Function<Throwable, SingleSource<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(error: Throwable): SingleSource<Any?> = (target as (Throwable) -> SingleSource<Any?>).invoke(error)
}
