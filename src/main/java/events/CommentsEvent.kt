package events

/**
 * Posted when an article's comments change.
 */
class CommentsEvent
