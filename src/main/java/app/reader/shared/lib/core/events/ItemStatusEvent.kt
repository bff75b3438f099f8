package app.reader.shared.lib.core.events

import app.library.LibraryItem

/**
 * Posted on the event bus when a library item changes status in the reader (e.g. it was opened).
 */
class ItemStatusEvent(@JvmField val item: LibraryItem, @JvmField val status: Status) {

    enum class Status {
        IS_OPENED
    }
}
