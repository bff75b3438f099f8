package app.account2

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Subscribes the registration request (an RxJava 3 single) with the error consumer the view model
 * builds, an RxJava 2 FunctionConsumer: each error is handed on to it.
 */
internal fun <T : Any> Single<T>.subscribe(
    onSuccess: Consumer<in T>,
    onError: io.reactivex.functions.Consumer<in Throwable>
): Disposable = subscribe(onSuccess, Consumer { onError.accept(it) })
