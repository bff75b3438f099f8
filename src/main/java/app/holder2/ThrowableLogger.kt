/*
 * Adapts a Logger.Sink into a Throwable callback that logs each error it receives.
 */
package app.holder2

import logging.Logger

class ThrowableLogger(private val receiver: Logger.Sink) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        receiver.logException(e)
    }
}
