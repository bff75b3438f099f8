package app.download2

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import logging.Logger

/** Fire-and-forget subscriptions: nobody waits for the result, and a failure is only logged. */
object RxUtils {

    @JvmStatic
    fun subscribeAndForget(source: Completable): Disposable =
        source.subscribe({}, { error -> Logger.e(error) })

    @JvmStatic
    fun subscribeQuietly(source: Completable): Disposable =
        source.subscribe({}, { error -> Logger.e(error) })

    /** The observable's first value (its current state, for a behaviour subject) as a single. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> toSingle(source: io.reactivex.Observable<out T>): io.reactivex.Single<T> =
        (source as io.reactivex.Observable<T>).firstOrError()
}
