package app.quasalio

/**
 * Failure result carrying the exception, the other DqResult beside DqSuccessResult.
 */
data class DqErrorResult(val exception: Exception) : DqResult()
