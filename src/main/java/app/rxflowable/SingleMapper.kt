package app.rxflowable

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/** The first item of a flowable, mapped; it fails (NoSuchElementException) when the flowable ends empty. */
class SingleMapper(
    private val source: Publisher<*>,
    private val mapper: Function<Any?, *>
) : Single<Any?>() {
    @Suppress("UNCHECKED_CAST")
    override fun subscribeActual(observer: SingleObserver<in Any?>) {
        Flowable.fromPublisher(source as Publisher<Any?>).firstOrError()
            .map(mapper as Function<Any?, Any?>).subscribe(observer)
    }
}
