package dalmefen

import app.article.IssueLayout
import app.article.Page
import app.library.LibraryItem

/** The item's loaded layout, when it has one (see [LibraryItem.articleIndex]). */
internal val LibraryItem.issue: IssueLayout?
    get() = articleIndex

/** Loads the item's layout from its downloaded layout package. */
internal fun IssueLayout.Companion.from(item: LibraryItem): IssueLayout? = IssueLayout.load(item)

/** The section the page belongs to (its section name). */
internal val Page.section: String?
    get() = sectionName
