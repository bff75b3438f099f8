package app.reader.shared.lib.mylibrary

import app.library.LibraryItem

/**
 * A group of library items shown as one (an issue or document with the items that share its cid);
 * an issue not in the library has no item (the order screen's thumbnail).
 */
class MyLibraryGroupItem(@JvmField val item: LibraryItem?) {

    @JvmField
    val items: MutableList<LibraryItem> = listOfNotNull(item).toMutableList()

    operator fun contains(other: LibraryItem): Boolean = items.any { it === other }
}
