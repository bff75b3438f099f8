package q10

import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.internal.operators.single.SingleDelayWithCompletable

/** The value of source, subscribed once other has completed. */
class d_2<T>(val source: SingleSource<T>, val other: CompletableSource) : Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        SingleDelayWithCompletable(source, other).subscribe(observer)
    }
}
