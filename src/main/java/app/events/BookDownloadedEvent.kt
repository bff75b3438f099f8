package app.events

/**
 * Posted when a book download completes.
 */
class BookDownloadedEvent
