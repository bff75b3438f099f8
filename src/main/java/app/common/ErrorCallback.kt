package app.common

import logging.Logger

/** Error consumer of a background request whose failure is only logged; [kind] names the call site. */
class ErrorCallback(@JvmField val kind: Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e(error)
    }
}
