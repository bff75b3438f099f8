package handlers

/** The error side of a subscription that only logs the error (ErrorLogger(kind)). */
typealias ErrorLogger = ErrorConsumer
