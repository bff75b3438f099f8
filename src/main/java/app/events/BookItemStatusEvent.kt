/*
 * Event that pairs a LibraryItem with one of three status changes.
 */
package app.events

import app.library.LibraryItem

class BookItemStatusEvent(val item: LibraryItem, val type: ItemStatusType) {
    enum class ItemStatusType {
        IS_OPENED,
        PDF_READY,
        SAMPLE_REMOVED
    }
}
