package app.events

/**
 * Posted when a downloaded book is deleted.
 */
class BookDeletedEvent
