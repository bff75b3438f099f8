package app.quasalio

import a1.f_2

/**
 * Failure result carrying the exception, built on f_2 with the same argument as Success.
 */
data class Error(val exception: Exception) : f_2(19)
