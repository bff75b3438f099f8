package app.settings.viewmodel

import app.article2.ArticleUiListener
import app.di5.AppContainer
import java.io.File

class MoveNewspaperAction(private val viewModel: SettingsAllViewModel, private val file: File) {
    suspend operator fun invoke() {
        viewModel.busyChannel.send(true)
        // Waits for the move to finish; the result is the error, or null on success
        val throwable = p10.q_2(
            io.reactivex.Observable.fromIterable(AppContainer.getInstance().userProvider.library),
            ArticleUiListener(23, file)
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .c()
        // Busy is cleared before the error check, so a failed move also ends the busy state; the
        // error is only logged.
        viewModel.busyChannel.send(false)
        if (throwable != null) {
            logging.Logger.e(throwable)
        }
    }
}
