/*
 * Passes each OkHttp log line to the shared Logger at info level, tagged HTTP.
 */
package app.logging

import okhttp3.logging.HttpLoggingInterceptor
import logging.Logger

class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        val logger = Logger
        logger.tag("HTTP")
        logger.info(message)
    }
}
