package completable

/**
 * A completable that runs a callable when subscribed: RxJava's CompletableFromCallable.
 */
typealias CallableCompletable = io.reactivex.internal.operators.completable.CompletableFromCallable
