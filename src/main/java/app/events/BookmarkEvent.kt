package app.events

/**
 * Posted when the user's bookmarks change.
 */
class BookmarkEvent
