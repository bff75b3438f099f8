/*
 * Error callback for trackPageView that logs the throwable with logging.Logger.e.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

class ProfileTrackerErrorLogC : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        logging.Logger.e(p1)
    }
}
