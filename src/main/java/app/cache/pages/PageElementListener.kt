/*
 * Builds a new Page from each start element's attributes and appends it to a list kept in
 * holder.state. Bounds are a rectangle at the origin sized by W and H, and ZoomScales gives the
 * column offsets, one integer per comma-separated entry.
 */
package app.cache.pages

import android.sax.StartElementListener
import app.article.IssueLayout
import app.article.LayoutRect
import app.article.Page
import app.core.LicenseDecryptor
import org.xml.sax.Attributes

class PageElementListener(
    private val holder: LicenseDecryptor,
    private val issue: IssueLayout
) : StartElementListener {

    override fun start(attributes: Attributes) {
        // The list is created on the first element only, so every later page is appended to the
        // same collection.
        if (holder.state == null) {
            holder.state = ArrayList<Page>()
        }
        val page: Page = Page().apply {
            this.issue = this@PageElementListener.issue
            index = attributes.getValue("PageNumber").toInt()
            name = attributes.getValue("PageName")
            sectionName = attributes.getValue("Section")
            // For W=800 and H=1200 the parsed text is "0 0 800 1200".
            bounds = LayoutRect.parse("0 0 ${attributes.getValue("W")} ${attributes.getValue("H")}")

            val zoomScales = attributes.getValue("ZoomScales")
            val offsets = zoomScales.split(",").toTypedArray()
            columnOffsets = IntArray(offsets.size).apply {
                for (i in offsets.indices) {
                    this[i] = offsets[i].toInt()
                }
            }
        }

        (holder.state as? ArrayList<Page>)?.add(page)
    }
}
