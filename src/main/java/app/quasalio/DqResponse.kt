package app.quasalio

import a1.f_2

/**
 * Wraps any f_2 result, such as Success or Error.
 */
data class DqResponse(val response: f_2)
