package app.errors

import io.reactivex.functions.Consumer
import logging.Logger

/**
 * The error consumer of an Rx subscription whose failures are only logged.
 */
class ErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.error(t)
    }
}
