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

    /**
     * The crash dialog's answer about the reports kept from earlier crashes: send them (false) or
     * delete them (true).
     */
    fun handlePendingReports(discard: Boolean) {
        if (discard) {
            FirebaseCrashlytics.getInstance().deleteUnsentReports()
        } else {
            FirebaseCrashlytics.getInstance().sendUnsentReports()
        }
    }
}
