package app.events

/**
 * Posted when My Library's content changes; the library screen restarts its catalog on it.
 */
class MyLibraryEvent
