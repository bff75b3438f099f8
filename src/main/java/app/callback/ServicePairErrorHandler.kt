package app.callback

import logging.Logger

/** Error path of an order-screen bus subscription: the error is logged and the screen goes on. */
class ServicePairErrorHandler(val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        Logger.shared.logError(p1 as Throwable?)
    }
}
