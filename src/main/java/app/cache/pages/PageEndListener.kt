/*
 * Finishes the page in holder when its element closes. It moves buffered links into the page's
 * blocks and attaches text-layer media when not nested. It takes the section items as expunges,
 * appends the page to output.entries, then swaps in a fresh Page for the next element.
 */
package app.cache.pages

import android.sax.EndElementListener
import app.article.Link
import app.article.Article
import app.article.Page
import app.article.PageMedia
import app.feed.xml.SelectionState
import app.ui2.MutableRef
import kotlin.jvm.internal.Ref

class PageEndListener(
    private val holder: Ref.ObjectRef<Page>,
    private val pageBuffer: Link.LinkBuilder,
    private val isNested: Boolean,
    private val textLayer: MutableRef<PageMedia.MediaParser?>,
    private val sectionState: SelectionState,
    private val output: PageData
) : EndElementListener {

    override fun end() {
        // The links are copied before the buffer is cleared, so the next page can reuse the buffer
        // without emptying this page's blocks.
        holder.element.blocks = ArrayList(pageBuffer.links).also { pageBuffer.links.clear() }
        // Runs only when not nested and at least one item exists. Each item gets this page's index
        // before it goes into output.pages, and the parser's list is then nulled so the next page
        // does not take the same items.
        if (!isNested && textLayer.value?.items?.isNotEmpty() == true) {
            holder.element.links = textLayer.value?.items

            textLayer.value?.items?.forEach { item ->
                (item as app.article.PageMedia).pageNumber = holder.element.index
                output.pages.add(item)
            }
            textLayer.value?.items = null
        }
        holder.element.expunges = sectionState.items as ArrayList<Article>?
        sectionState.items = ArrayList<Any?>()
        output.entries.add(holder.element)
        // A new instance is needed because the finished page object now lives in output.entries.
        holder.element = Page()
    }
}
