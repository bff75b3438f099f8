package app.listeners

import app.article.Section2

/** The row tap of the TOC popup: the reader goes to the section's first page and the popup closes. */
class TocItemListener(val popup: TocPopupWindow) : (Section2) -> Unit {
    override fun invoke(section: Section2) {
        popup.listener.onSectionTapped(section.startPage)
        popup.dismiss()
    }
}
