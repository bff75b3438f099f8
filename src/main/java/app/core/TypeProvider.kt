package app.core

/**
 * A value that names its kind by a string, such as a publication type.
 */
interface TypeProvider {
    val type: String
}
