package pages

import app.article.Page
import app.library.LibraryItem

/** A page of an issue by its index (0 is the first page), with no layout read yet. */
fun PageInfo(index: Int): Page = Page().also { it.index = index }

/** The downloaded issue the page belongs to. */
var Page.item: LibraryItem?
    get() = publication
    set(value) {
        publication = value
    }
