package app.errors

import android.util.Log

object ErrorLogger {
    fun logError(errorType: SdkError, throwable: Exception?) {
        val rawMessage = errorType.message + "Failed to invoke method. \nDetails: "
        Log.e("loglevel", LogLevel.error.name)
        // Throws NullPointerException unless throwable and its message are both non-null.
        Log.e("logexception", throwable!!.message!!)
        Log.e("logmessage", rawMessage)
    }
}
