package app.errors

import android.util.Log

object ErrorLogger {
    /** The form the SDK's callers reach the logger in (ErrorLogger.instance.logError). */
    val instance: ErrorLogger get() = this

    /** Where each logged error is also sent once initialize has been called (the script side). */
    private var sink: ((ErrorLoggerRequest) -> Unit)? = null

    fun isInitialized(): Boolean = sink != null

    fun initialize(sink: (ErrorLoggerRequest) -> Unit) {
        this.sink = sink
    }

    fun logError(errorType: SdkError, throwable: Exception?) {
        val rawMessage = errorType.message + "Failed to invoke method. \nDetails: "
        Log.e("loglevel", LogLevel.error.name)
        // Logs "null" when throwable or its message is null.
        Log.e("logexception", throwable?.message.toString())
        Log.e("logmessage", rawMessage)
        sink?.invoke(ErrorLoggerRequest(LogLevel.error.name, errorType.errorCode, rawMessage + throwable?.message))
    }
}
