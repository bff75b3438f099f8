package io

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.device.AppConfig

class CrashReporter(val appConfiguration: AppConfig) : ExceptionReporter {

    /**
     * Failures while reporting are caught and logged rather than thrown.
     */
    override fun reportException(e: Throwable) {
        try {
            if (!appConfiguration.appMode.crashReportingDisabled) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } catch (error: Throwable) {
            logging.Logger.e(error)
        }
    }
}
