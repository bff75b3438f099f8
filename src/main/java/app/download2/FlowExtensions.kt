/*
 * Subscribes RxJava Completable, Single and Maybe sources with observers built from fixed callback
 * objects. The Completable and Single helpers return their observer, which is the disposable for
 * that subscription, while the Maybe helper returns nothing.
 */
package app.download2

import app.callbacks.CallbackRouter
import app.category.ResultLogCallback
import app.database.NoOpRunnable
import app.reader.ReaderErrorLogger
import app.article3.DelegatingHandler
import app.ui.compose.CaseMappingFunction
import app.ui.compose.SupplementMapFunction
import annotations.LambdaDispatcher
import cache.FunctionCallbackAdapter
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver

/**
 * Only adds b, so disposing the container later also disposes b.
 */
fun CompositeDisposable.subscribe(b: Disposable) {
    add(b)
}

fun Completable.toSharedFlow(): CallbackCompletableObserver {
    val action = NoOpRunnable()
    val consumer = com.facebook.login.widget.ForwardingLambda(19, ResultLogCallback(4))
    // The error consumer comes first and the completion action second, so consumer receives
    // onError and action runs on onComplete.
    val observer = CallbackCompletableObserver(consumer, action)
    // The observer passed to subscribe is the same one returned.
    subscribe(observer)
    return observer
}

fun Single<Any?>.mapResult(): ConsumerSingleObserver<Any?> {
    val first = FunctionCallbackAdapter(LambdaDispatcher(1))
    val second = DelegatingHandler(15, ReaderErrorLogger(5))
    // The success consumer comes first and the error consumer second.
    val observer = ConsumerSingleObserver<Any?>(first, second)
    subscribe(observer)
    return observer
}

fun Maybe<Any?>.subscribeSink() {
    val first = FunctionCallbackAdapter(CaseMappingFunction(3))
    val second = CallbackRouter(12, SupplementMapFunction(4))
    // This is an empty completion action, so an empty Maybe finishes without calling first or
    // second.
    val third = Functions.EMPTY_ACTION
    subscribe(MaybeCallbackObserver<Any?>(first, second, third))
}
