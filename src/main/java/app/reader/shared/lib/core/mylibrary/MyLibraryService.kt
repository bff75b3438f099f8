package app.reader.shared.lib.core.mylibrary

import app.library.LibraryItem
import app.library.MyLibraryCatalog

/**
 * The reader's access to My Library: items by their issue id, over the library catalog.
 */
class MyLibraryService(private val catalog: () -> MyLibraryCatalog) {

    /** The item whose issue id is [issueId], or null when the library holds none. */
    fun getItem(issueId: String?): LibraryItem? = issueId?.let { catalog().findById(it) }

    /** Posted on the event bus after the reader changed an item of the library. */
    class ItemsChangedEvent
}
