package response

/**
 * The "session" section of a settings response: how many custom exception events a session may record.
 */
data class SessionSettings(val maxCustomExceptions: Int)
