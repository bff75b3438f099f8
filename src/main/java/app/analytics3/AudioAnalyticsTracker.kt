package app.analytics3

import app.article.Article

/**
 * Analytics of the article audio player. CompositeAnalyticsTracker hands these events only to the trackers that
 * implement this interface; every event has an empty default.
 */
interface AudioAnalyticsTracker {

    fun onAudioPlayed(article: Article, screenId: String, source: String?, progress: String) {}

    fun onAudioArticleProgress(article: Article, screenId: String, duration: String, progress: String) {}

    fun onAudioArticleFinished(article: Article, screenId: String, duration: String, progress: String) {}

    fun onAudioPlayerOpened(article: Article, screenId: String, source: String?) {}

    fun onAudioPaused(article: Article, screenId: String, source: String?, progress: String) {}

    fun onAudioSkipped(article: Article, screenId: String, source: String?, progress: String) {}

    fun onAudioCompleted(article: Article, screenId: String, source: String?, progress: String) {}

    fun onAudioPlayerClosed(article: Article, screenId: String, source: String?) {}

    fun onAudioPlayerMinimized(article: Article, screenId: String, source: String?) {}
}
