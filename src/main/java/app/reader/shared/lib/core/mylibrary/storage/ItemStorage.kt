package app.reader.shared.lib.core.mylibrary.storage

import app.library.LibraryItem
import app.mylibrary.MyLibraryItemDbAdapter

/**
 * Stores the reader's changes of a library item in the library database.
 */
object ItemStorage {

    @JvmStatic
    fun save(item: LibraryItem) {
        MyLibraryItemDbAdapter.updateItem(item)
    }
}
