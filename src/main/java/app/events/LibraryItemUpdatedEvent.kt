package app.events

import app.library.LibraryItem

/**
 * Posted when a library item's state is forced to change.
 */
class LibraryItemUpdatedEvent(val item: LibraryItem)
