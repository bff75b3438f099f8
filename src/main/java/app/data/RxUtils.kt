package app.data

import io.reactivex.Observable
import io.reactivex.Single

/** Small conversions between RxJava sources. */
object RxUtils {

    /**
     * The source's first value as a Single: its current state, for a source that emits its state
     * first and then each update (the library screen zips the user's subscriptions in this way).
     */
    @JvmStatic
    fun <T : Any> toSingle(source: Observable<T>): Single<T> = source.firstOrError()
}
