/*
 * Immutable string-to-string configuration map, empty unless one is given.
 */
package app.config2

data class AppConfig(val config: Map<String, String> = emptyMap())
