package q10

import io.reactivex.Flowable
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleMap
import org.reactivestreams.Subscriber

/** The value of the source mapped by mapper, as a one-item Flowable. */
class o_2<T : Any, R : Any>(val source: SingleSource<out T>, val mapper: Function<in T, out R>) : Flowable<R>() {
    override fun subscribeActual(subscriber: Subscriber<in R>) {
        SingleMap<T, R>(source, mapper).toFlowable().subscribe(subscriber)
    }
}
