/*
 * One search hit: id, href, start position, text, and the query's relative position.
 */
package app.palette

data class BookSearchEntity(
    val id: String,
    val href: String,
    val bookLinkStartPosition: Int,
    val text: String,
    val searchQueryRelativePosition: Int
)
