package app.quasalio

/** The outcome of a DQ request: DqSuccessResult or DqErrorResult. */
sealed class DqResult
