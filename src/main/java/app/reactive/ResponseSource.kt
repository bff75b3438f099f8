package app.reactive

/** A request's response single as a completable (its value is dropped): Single.ignoreElement(). */
typealias ResponseSource<T> = io.reactivex.internal.operators.completable.CompletableFromSingle<T>

/** The completable handed on unchanged to the subscriber (Completable.hide()). */
typealias CompletionSource = io.reactivex.internal.operators.completable.CompletableHide

/** The single-then-single step (Single.flatMap) under this package's name. */
typealias SingleZip<T, R> = singles.SingleZip<T, R>
