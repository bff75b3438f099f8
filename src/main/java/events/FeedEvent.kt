package events

/**
 * Posted when the home feed should reset its token.
 */
class FeedEvent
