package app.quasalio

/**
 * Wraps a DqResult: DqSuccessResult or DqErrorResult.
 */
data class DqResponse(val response: DqResult)
