package app.reactive

/** A request's response single as a completable (its value is dropped): Single.ignoreElement(). */
typealias ResponseSource<T> = io.reactivex.internal.operators.completable.CompletableFromSingle<T>

/** The completable handed on unchanged to the subscriber (Completable.hide()). */
typealias CompletionSource = io.reactivex.internal.operators.completable.CompletableHide
