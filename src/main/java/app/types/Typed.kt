package app.types

/**
 * Something that names its kind with a type string (as the server spells it).
 */
interface Typed {
    val type: String
}
