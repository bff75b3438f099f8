package app.issue2

/**
 * A topic (tag) that the user can follow: its display name, tag id, optional description and image id.
 */
data class Interest(
    val name: String,
    val id: Int,
    val description: String? = null,
    val image: String? = null
)
