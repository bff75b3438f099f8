package app.settings.viewmodel

import app.article2.ArticleUiListener
import app.di5.AppContainer
import java.io.File

class MoveNewspaperAction(private val viewModel: SettingsAllViewModel, private val file: File) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** The form the settings dialog launches (a coroutine body; the continuation comes from launch). */
    constructor(viewModel: SettingsAllViewModel, file: File, continuation: kotlin.coroutines.Continuation<*>?) : this(viewModel, file)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = invoke()

    suspend operator fun invoke() {
        viewModel.busyChannel.send(true)
        // Waits for the move to finish; the result is the error, or null on success
        val throwable = moveAll(
            io.reactivex.Observable.fromIterable(AppContainer.getInstance().getUserProvider().items),
            ArticleUiListener(23, file)
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .blockingGet()
        // Busy is cleared before the error check, so a failed move also ends the busy state; the
        // error is only logged.
        viewModel.busyChannel.send(false)
        if (throwable != null) {
            logging.Logger.e(throwable)
        }
    }
}

/** Each downloaded item of [source] moved by [mover]; completes when all are moved. */
private fun moveAll(source: io.reactivex.Observable<*>, mover: Any): io.reactivex.Completable =
    @Suppress("UNCHECKED_CAST")
    (source as io.reactivex.Observable<Any>).flatMapCompletable(mover as io.reactivex.functions.Function<Any, io.reactivex.CompletableSource>)
