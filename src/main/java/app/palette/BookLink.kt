/*
 * Pairs a publication Link with its integer nesting level.
 */
package app.palette

import io.jalbetix.androidsdk.publication.Link

data class BookLink(
    val link: Link,
    val nestingLevel: Int
)
