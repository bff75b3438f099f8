package streams

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.reactivestreams.Subscriber

/** The values of [source] mapped by [mapper], as a Flowable (only the latest is kept when slow). */
class MappedStream<T, R>(
    private val source: ObservableSource<T>,
    private val mapper: Function<in T, out R>
) : Flowable<R>() {
    override fun subscribeActual(subscriber: Subscriber<in R>) {
        Observable.wrap(source).map(mapper).toFlowable(BackpressureStrategy.LATEST).subscribe(subscriber)
    }
}
