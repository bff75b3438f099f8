package app.errors

import logging.Logger

/**
 * A Kotlin error function whose failures are only logged (kind 1: the article list's load of the
 * articles behind its media items), as ErrorHandler does for Consumers.
 */
class ThrowableHandler(@JvmField val kind: Int) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Logger.error(t)
    }
}
