package app.rx.callback

/**
 * An observer of one Single result built from a success consumer and an error consumer (the
 * profile refresh after a sign-in hands its result to the pair).
 */
typealias ResultPair<T> = io.reactivex.internal.observers.ConsumerSingleObserver<T>
