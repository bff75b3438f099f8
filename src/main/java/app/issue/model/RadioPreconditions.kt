/*
 * Pairs an optional article to jump to with a page to jump to, compared by value.
 */
package app.issue.model

data class RadioPreconditions(
    val jumpToArticle: String?,
    val jumpToPage: Int
)
