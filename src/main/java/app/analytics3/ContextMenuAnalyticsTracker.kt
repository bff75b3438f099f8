package app.analytics3

import app.article.Article

/**
 * Analytics of the article context menu and of how much of an article was viewed. CompositeAnalyticsTracker hands these events only to the trackers that
 * implement this interface; every event has an empty default.
 */
interface ContextMenuAnalyticsTracker {

    fun onContextMenuOpened(article: Article?, rootId: String) {}

    fun onContextMenuShown(article: Article?, rootId: String) {}

    fun onContextMenuClosed(article: Article?, rootId: String) {}

    fun onContextMenuShareSelected(article: Article?, rootId: String) {}

    fun onArticleViewedPercent(id: String, percentagesViewed: String) {}

    fun onContextMenuSearch(rootId: String, searchQuery: String) {}

    fun onContextMenuSaveSelected(article: Article?, rootId: String) {}

    fun onContextMenuListenSelected(article: Article?, rootId: String) {}
}
