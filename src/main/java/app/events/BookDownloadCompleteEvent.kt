/*
 * Event for a finished download of a LibraryItem. Equality and hash both come from the item, so
 * events for equal items compare equal and hash alike.
 */
package app.events

import app.library.LibraryItem

class BookDownloadCompleteEvent(val myLibraryItem: LibraryItem) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookDownloadCompleteEvent) return false

        if (myLibraryItem != other.myLibraryItem) return false

        return true
    }

    override fun hashCode(): Int {
        return myLibraryItem.hashCode()
    }

    override fun toString(): String {
        return "BookDownloadComplete(myLibraryItem=$myLibraryItem)"
    }

}
