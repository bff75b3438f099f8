/*
 * Groups a query, its hits and the publication size; the defaults form an empty result.
 */
package app.palette

data class BookSearchResult(
    val query: String = "",
    val result: List<BookSearchEntity> = emptyList(),
    val publicationSize: Int = 0
)
