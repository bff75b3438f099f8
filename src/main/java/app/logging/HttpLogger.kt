package app.logging

import httplogging.HttpLogging
import logging.Logger

class HttpLogger : HttpLogging.Logger {
    override fun log(message: String) {
        // Every message is logged at info level under the "HTTP" tag.
        val logger = Logger
        logger.tag("HTTP")
        logger.info(message)
    }
}
