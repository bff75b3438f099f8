/*
 * Error callback for trackArticleRead that logs the throwable with logging.Logger.e.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

class ProfileTrackerErrorLogB : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        logging.Logger.e(p1)
    }
}
