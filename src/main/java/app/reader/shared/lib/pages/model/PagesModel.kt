package app.reader.shared.lib.pages.model

import app.library.LibraryItem

/**
 * The pages of a library item as the pages popup lists them: numbers 1 to [pageCount], with the
 * page being read.
 */
class PagesModel(@JvmField val item: LibraryItem) {

    val pageCount: Int
        get() = item.getSize()

    val currentPage: Int
        get() = item.currentPage

    val pages: List<Int>
        get() = (1..pageCount).toList()
}
