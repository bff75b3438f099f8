/*
 * Computes a ready flag once from the shared view state, then subscribes to that state's loading,
 * visible and error streams, each observed on the Android main thread. Every subscription is a
 * LambdaObserver collected in one CompositeDisposable that onCleared empties, so the streams stop
 * delivering to this view model once it is cleared.
 */
package app.factory3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.repository.DispatchingFunction
import app.article2.DispatchingHandler
import app.callbacks.ViewCallbackRouter
import app.callbacks3.MultiActionFunction
import app.catalog.ui.DispatchLambda
import app.puzzles.CallbackDispatcher
import app.state2.ViewStateHolder

class StartupViewModel() : ViewModel() {
    val ready = MutableLiveData<Boolean>()
    val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        // ready is set before any stream subscription exists, so it reflects the shared state at
        // construction time.
        ready.setValue(canStart())

        // Stream errors go to ERROR_CONSUMER and completion does nothing; only onNext reaches the
        // dispatcher bound to this view model.
        val loadingObserver = io.reactivex.internal.observers.LambdaObserver<Any?>(
            CallbackDispatcher(9, MultiActionFunction(2, this)),
            io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        ViewStateHolder.INSTANCE.loadingLive
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(loadingObserver)
        disposables.add(loadingObserver)

        val visibleObserver = io.reactivex.internal.observers.LambdaObserver(
            ViewCallbackRouter(6, DispatchLambda(2, this)),
            io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        ViewStateHolder.INSTANCE.visibleLive
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(visibleObserver)
        disposables.add(visibleObserver)

        val errorObserver = io.reactivex.internal.observers.LambdaObserver(
            DispatchingHandler(3, app.article2.MediaUrls(3, this)),
            io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        ViewStateHolder.INSTANCE.errorLive
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(errorObserver)
        disposables.add(errorObserver)

        // reset the shared state only when nothing is visible or loading
        if (ViewStateHolder.INSTANCE.visibleLive.value != true && ViewStateHolder.INSTANCE.loadingLive.value != true) {
            ViewStateHolder.INSTANCE.reset()
        }
    }

    override fun onCleared() {
        // clear disposes every collected observer but, unlike dispose, leaves the container
        // usable.
        disposables.clear()
    }

    companion object {
        @JvmStatic
        fun canStart(): Boolean {
            val visible = ViewStateHolder.INSTANCE.visibleLive.value == true
            val loading = ViewStateHolder.INSTANCE.loadingLive.value == true
            // The error stream's current value is a wrapper; an error counts only when the wrapper
            // exists and its inner value is non-null.
            val hasError = ViewStateHolder.INSTANCE.errorLive.value?.value != null
            // Loading overrides everything: loading=true gives true even with an error present.
            // Otherwise visible=false with no error gives true, while visible=true or a non-null
            // error gives false.
            return loading || (!visible && !hasError)
        }
    }
}
