package app.reader2

import app.library.LibraryItem

/**
 * A [NamedItem] keyed by the cid of a [LibraryItem].
 */
class ItemCidKey(val issue: LibraryItem): NamedItem(issue.cid)
