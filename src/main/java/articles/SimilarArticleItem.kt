package articles

/**
 * The one item an exhausted feed page emits (the similar-articles feed, as the profile feed does):
 * the feed's error/end row.
 */
typealias SimilarArticleItem = app.feed.item.ErrorItem
