package app.events

/**
 * Posted when My Library changes.
 */
class LibraryEvent
