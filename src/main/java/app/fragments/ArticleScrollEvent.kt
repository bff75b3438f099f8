package app.fragments

/**
 * The article list's effects: [Reset] puts the list's scroll state back to the top when a new article is shown.
 */
sealed class ArticleScrollEvent {
    object Reset : ArticleScrollEvent()
}
