package app.errors

/**
 * One logged SDK error as it is handed to the script side's logger.
 */
data class ErrorLoggerRequest(
    val level: String,
    val code: Int,
    val message: String,
)
