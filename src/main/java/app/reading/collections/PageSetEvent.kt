package app.reading.collections

/**
 * Posted on the event bus when the user's page sets have changed.
 */
class PageSetEvent
