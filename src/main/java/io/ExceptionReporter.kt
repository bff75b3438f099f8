package io

/**
 * Reports a caught exception to the crash reporting service.
 */
interface ExceptionReporter {
    fun reportException(e: Throwable)

    fun report(e: Throwable) = reportException(e)
}
