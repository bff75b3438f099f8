/*
 * Lists three content kinds: an issue, the home feed and a single article.
 */
package app.issue.model

enum class ContentType {
    ISSUE,
    HOME_FEED,
    SINGLE_ARTICLE
}
