/*
 * Packs three unrelated callbacks into one function object whose behavior is chosen by an integer
 * branch. The two captured values and the call argument are cast to whatever that branch expects.
 */
package app.puzzles

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.compose.foundation.lazy.LazyListScope
import publications.hub.SearchViewModel as PagedItemsViewModel
import app.compose3.FilterListItem
import app.books2.BookPagedResult as PageResult
import catalog.items.CatalogTopLevelFilterItem as ItemSection
import app.ui2.Resource
import com.evsanor.pressreader.android.R

/**
 * Each branch casts first, second and p1 without checks, so a mismatched type throws
 * ClassCastException.
 */
class UiUpdateLambda(val branch: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (branch) {
            0 -> {
                // Branch 0 takes a color and returns early when the fragment has no hero
                // container.
                val color = p1 as Int
                val container = (first as PuzzleTitleFragment).heroContainer ?: return Unit
                // apply the color only if the header still shows the same cover
                if (container.getTag(R.id.headerThumbnail) == second as String?) {
                    // This builds the same layered background as the puzzle header, with the
                    // supplied color in place of the accent color. For a tag of "a.jpg" and second
                    // "b.jpg", nothing changes.
                    container.background = LayerDrawable(
                        arrayOf<Drawable>(
                            ColorDrawable(color),
                            GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                intArrayOf(0x59000000, 0x26000000),
                            ),
                        )
                    )
                }
                return Unit
            }
            3 -> {
                // Branch 3 adds one lazy list row per item of the section, keyed by itemId with a
                // null content type, each drawn by FilterListItem with the click callback.
                val scope = p1 as LazyListScope
                val section = first as ItemSection
                val items = section.items
                val onItemClick = second as (Any?) -> Unit
                scope.items(items.size, { index -> items[index].itemId }, { null }, FilterListItem(items, section, onItemClick) as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit)
                return Unit
            }
            else -> {
                // Every other branch value appends a page to the earlier list, and a null earlier
                // list means the page alone is used.
                val page = p1 as PageResult
                val list = ArrayList<Any?>()
                val previous = first as List<Any?>?
                if (previous != null) {
                    list.addAll(previous)
                }
                list.addAll(page.itemsOrEmpty)
                val viewModel = second as PagedItemsViewModel
                val results = viewModel.results
                // only publish when a result was already shown
                val resource = if (results.value != null) {
                    // For example, two earlier items, three new ones and a non-null next token
                    // give a Success of five items with the second flag true.
                    Resource.Success(list, page.nextToken != null)
                } else {
                    null
                }
                // When results had no value, null is set, yet the next token is still stored
                // below.
                results.setValue(resource)
                viewModel.nextToken = page.nextToken
                return Unit
            }
        }
    }
}
