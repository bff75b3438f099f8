package com.evsanor.pressreader.android.core.analytics.customprofiles

/**
 * Logs a failed page-view tracking call and returns normally.
 */
class ProfileTrackerErrorLogC : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        c80.a_2.a.d(p1)
    }
}
