package app.rxflowable

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/** The first item of a flowable, mapped; it fails (NoSuchElementException) when the flowable ends empty. */
class SingleMapper<T : Any, R : Any>(
    private val source: Publisher<T>,
    private val mapper: Function<in T, out R>
) : Single<R>() {
    override fun subscribeActual(observer: SingleObserver<in R>) {
        Flowable.fromPublisher(source).firstOrError().map(mapper).subscribe(observer)
    }
}
