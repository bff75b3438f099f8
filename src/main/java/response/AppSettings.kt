package response

/**
 * The "app" section of a settings response. Its strings are only required by the parsers, not kept.
 */
class AppSettings
