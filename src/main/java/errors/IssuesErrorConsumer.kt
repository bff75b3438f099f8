package errors

import app.ui2.OrderHelper
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import io.reactivex.functions.Consumer

/**
 * A failed OrderHelper.loadIssues (kind 1) goes to the helper's handleOpen without a response: a
 * server's ResponseException gives the error dialog its message, any other failure is logged.
 */
class IssuesErrorConsumer(@JvmField val kind: Int, @JvmField val target: Any) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (error !is ResponseException) {
            logging.Logger.e(error)
        }
        (target as OrderHelper).handleOpen(null, error as? ResponseException)
    }
}
