/*
 * Log severities whose lowercase names are used directly as level strings.
 */
package app.errors

enum class LogLevel {
    info,

    debug,

    error,

    fault
}
