package app.ui.callbacks

/**
 * pageNumber is kept as a string like the other fields; nothing here parses it.
 */
data class RichMediaVideoData(
    val issueDate: String,
    val issueSlug: String,
    val pageNumber: String
)
