package app.reading.collections

/**
 * Posted on the event bus when the user's article collections have changed.
 */
class CollectionsEvent
