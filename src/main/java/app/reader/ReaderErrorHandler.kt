/*
 * Applies a stream callback to the book reader view model. Kind 0 writes a nullable Boolean into
 * loadingState, and any other kind logs a Throwable and publishes it as a Resource.Error in
 * contentState.
 */
package app.reader

import app.di5.AppContainer
import logging.Logger
import app.ui2.Resource
import com.evsanor.pressreader.android.R
import kotlin.jvm.functions.Function1

class ReaderErrorHandler(val viewModel: BookReaderViewModel, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                viewModel.loadingState.value = arg as Boolean?
                return Unit
            }
            else -> {
                val e = arg as Throwable
                Logger.tag("BookReaderViewModel")
                Logger.logError(e.message ?: "")
                val message = AppContainer
                    .getInstance()
                    .context
                    .getString(R.string.book_reader_no_content_error_message)
                // The localized no-content message is used only when the exception has no message;
                // an empty message is kept as it is.
                viewModel.contentState.value =
                    Resource.Error(
                        e.message ?: message, false, null, false
                    )
                return Unit
            }
        }
    }
}
