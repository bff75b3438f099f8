package app.article

/**
 * Data class, so equality compares id, name and weight together.
 */
data class Tag(val id: Int, val name: String, val weight: Double)
