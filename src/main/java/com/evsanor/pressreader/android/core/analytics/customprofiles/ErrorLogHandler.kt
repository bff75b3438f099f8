/*
 * Passes each throwable to logging.Logger.e and returns nothing.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

class ErrorLogHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        logging.Logger.e(p1)
    }
}
