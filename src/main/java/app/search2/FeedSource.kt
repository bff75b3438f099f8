/*
 * Lists the nine FeedSource values; ArticleOptionsPopup stores the one it is given in its source
 * field.
 */
package app.search2

enum class FeedSource {
    SmartFlow,
    Search,
    TopNews,
    Bookmarks,
    Similar,
    None,
    Category,
    TextView,
    Document
}
