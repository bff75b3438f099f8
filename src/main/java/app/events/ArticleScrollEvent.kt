package app.events

/**
 * Posted on the event bus once, after the remote configuration values and their overrides have
 * been applied to the app configuration (RemoteConfigApplier).
 */
class ArticleScrollEvent
