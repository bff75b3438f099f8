package streams

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer

/** The values of [source] with its identity hidden (as Observable.hide()). */
class HiddenStream<T>(private val source: ObservableSource<T>) : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(observer)
    }
}
