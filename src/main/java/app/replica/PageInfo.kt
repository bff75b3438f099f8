package app.replica

/**
 * The label of one slider position of the replica reader: the section it belongs to, its
 * position, the page label ("12", or "12-13" for a spread) and whether a new section starts there.
 */
data class PageInfo(
    val section: String,
    val position: Int,
    val label: String,
    val isNewSection: Boolean
)
