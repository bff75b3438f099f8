package io

import app.settings.e_2
import app.device.AppConfig
import rf.d_2

class CrashReporter(val appConfiguration: AppConfig) : ExceptionReporter {

    /**
     * Failures while reporting, including a missing Crashlytics component, are caught and logged
     * rather than thrown.
     */
    override fun reportException(e: Throwable) {
        try {
            if (!appConfiguration.appMode.crashReportingDisabled) {
                val crashlytics = e_2.c().b(d_2::class.java)
                    ?: throw NullPointerException("FirebaseCrashlytics component is not present.")

                crashlytics.a(e)
            }
        } catch (error: Throwable) {
            logging.Logger.e(error)
        }
    }
}
