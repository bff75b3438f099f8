package app.reader.shared.lib.listeners

import app.reader.shared.lib.mylibrary.MyLibraryGroupItem

/**
 * Supplies the library group that a [app.reader.shared.lib.mylibrary.MyLibraryGroupTracker]
 * follows, and hears when one of its items changed.
 */
interface MyLibraryGroupListener {
    val myLibraryGroupItem: MyLibraryGroupItem

    fun onGroupUpdated()

    fun setMylibraryGroup(myLibraryGroup: MyLibraryGroupItem)
}
