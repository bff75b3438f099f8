package adapters

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Logs the errors of a stream. [kind] is the index the callers pass to pick this logger.
 */
class ErrorLogger(val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.e("ErrorLogger", error.message, error)
    }
}
