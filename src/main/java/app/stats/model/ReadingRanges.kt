package app.stats.model

/**
 * A stretch of a book read on one screen: the resource (href), the start and end offsets inside
 * it, and the start and end positions in the whole publication.
 */
data class SectionRange(
    val href: String,
    val start: Int,
    val end: Int,
    val startPosition: Int,
    val endPosition: Int,
)

/** The ranges shown together on one screen (one range, or one per resource when it spans two). */
data class RangeGroup(val ranges: List<SectionRange>)

/**
 * The book reading state the usage tracker keeps between flushes: the groups read, the book's id
 * (empty when unknown), its length (0 when unknown) and whether it is a preview (sample).
 */
data class RangeState(
    val groups: List<RangeGroup>,
    val bookId: String,
    val length: Long,
    val isPreview: Boolean,
)
