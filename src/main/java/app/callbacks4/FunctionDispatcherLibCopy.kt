// Library code (crash-report send completion) moved verbatim out of FunctionDispatcher.kt: only the left-out crash-reporting copy registers it.
import android.util.Log
import crashlog.CrashlyticsLogger
import crashreport.CrashReport
import crashreport.ReportSender
import tasks.PendingResult
import tasks.TaskOnCompleteListener

    /**
     * On success, logs the report id and deletes its file. A failed delete is only logged and
     * still returns true. On failure, logs a warning and returns false.
     */
    override fun onComplete(task: PendingResult<Any?>): Any {
        val reportSender = target as ReportSender
        if (task.isSuccessful) {
            var report = task.result as CrashReport
            val logger = CrashlyticsLogger.logger
            logger.log("Crashlytics report successfully enqueued to DataTransport: ${report.reportId}")
            val reportFile = report.file
            if (reportFile.delete()) {
                logger.log("Deleted report file: ${reportFile.path}")
            } else {
                logger.logError("Crashlytics could not delete report file: ${reportFile.path}", null)
            }
            return true
        } else {
            Log.w(
                    "FirebaseCrashlytics",
                    "Crashlytics report could not be enqueued to DataTransport",
                    task.exception)
            return false
        }
    }
