/*
 * Fills the Page already held in holder from a start element's attributes, then publishes it as
 * the selection state's source so later listeners can see the page being built.
 */
package app.cache.pages

import android.sax.StartElementListener
import app.article.IssueLayout
import app.article.LayoutRect
import app.article.Page
import app.feed.xml.SelectionState
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class PageAttributesListener(
    private val holder: Ref.ObjectRef<Page>,
    private val issue: IssueLayout,
    private val state: SelectionState
) : StartElementListener {

    override fun start(attributes: Attributes) {
        val page = holder.element
        page.issue = issue
        page.index = attributes.getValue("number").toInt()
        page.name = attributes.getValue("name")
        page.sectionName = attributes.getValue("section")
        page.bounds = LayoutRect.parse(attributes.getValue("rect"))

        // A missing zoom_scales gives an empty array, and entries that are not whole numbers after
        // trimming are dropped, so "10, x,20" yields [10, 20].
        page.columnOffsets = (attributes.getValue("zoom_scales") ?: "")
            .split(",")
            .mapNotNull { it.trim().toIntOrNull() }
            .toIntArray()
        state.source = page
    }
}
