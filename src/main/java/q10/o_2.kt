package q10

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleMap

/** The value of the source mapped by mapper (the map operator of a Single). */
class o_2<T, R>(val source: SingleSource<out T>, val mapper: Function<in T, out R>) : Single<R>() {
    override fun subscribeActual(observer: SingleObserver<in R>) {
        @Suppress("UNCHECKED_CAST")
        SingleMap(source as SingleSource<T>, mapper).subscribe(observer)
    }
}
