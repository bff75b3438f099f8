/*
 * Fills a lazy row with one ThumbnailRowItem per bitmap in pages, passing each its index with the
 * shared highlights, spacing, click callback and arrangement state.
 */
package replica.page

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import app.callbacks3.CallbackDispatcher
import app.reading.geometry.PageHighlight
import kotlinx.collections.immutable.ImmutableList

class ThumbnailRowContent(
    private val pages: ImmutableList<Bitmap>,
    private val highlights: ImmutableList<PageHighlight>,
    private val pageCount: Int,
    private val itemSpacing: Float,
    private val onPageClick: (Int) -> Unit,
    private val arrangement: State<*>
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        val pageSize = pages.size
        val key = CallbackDispatcher(12, pages)
        val contentType: (Int) -> Any? = { null }

        // The count comes from pages.size, not pageCount; keys come from a CallbackDispatcher
        // built over pages, and every item has a null content type.
        lazyListScope.items(pageSize, key, contentType) { index ->
            ThumbnailRowItem(pages, highlights, pageCount, itemSpacing, onPageClick, arrangement, index)
        }
    }
}
