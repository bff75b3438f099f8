package app.media.session

import app.article.Page
import app.library.LibraryItem
import app.theme.ArticleTheme

/** A page of an issue by its index (0 is the first page), with no layout read yet. */
fun PageInfo(index: Int): Page = Page().also { it.index = index }

/** The downloaded issue the page belongs to. */
var Page.item: LibraryItem?
    get() = publication
    set(value) {
        publication = value
    }

/** The PDF is on disk, so its pages can be drawn. */
fun ArticleTheme.isAvailable(): Boolean = isValid()
