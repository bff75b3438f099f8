package app.ui2

/**
 * error may be null. It carries no data, so one error type serves any result type.
 */
data class ErrorResult(val error: Throwable?) : ActionResult()
