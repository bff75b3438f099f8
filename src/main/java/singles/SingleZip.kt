package singles

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleFlatMap

/**
 * A single followed by the single its value leads to (Single.flatMap). The mapper is the
 * compiler-made lambda class the callers pass: an rx Function or a Kotlin function returning the
 * next single.
 */
class SingleZip<T, R>(private val source: SingleSource<out T>, private val mapper: Any) : Single<R>() {

    @Suppress("UNCHECKED_CAST")
    override fun subscribeActual(observer: SingleObserver<in R>) {
        SingleFlatMap<T, R>(source as SingleSource<T>, Function { value -> next(value) }).subscribe(observer)
    }

    @Suppress("UNCHECKED_CAST")
    private fun next(value: T): SingleSource<out R> = when (mapper) {
        is Function<*, *> -> (mapper as Function<Any?, Any?>).apply(value as Any)
        else -> (mapper as (Any?) -> Any?).invoke(value)
    } as SingleSource<out R>
}
