/*
 * Implements a lazy-list item body as a plain Function3 of LazyItemScope, Composer and a $dirty
 * flag, driving the Composer by hand. PagingState selects one of three replace groups, and the
 * error group remembers an action built from onItemClick and onFilterClick for RetryError.
 */
package app.category

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.catalog.ui2.RetryError
import app.catalog.ui2.ShimmerCell
import paging.PagingState

// List footer: a shimmer while loading, a retry button after an error, nothing otherwise.
class CategoryItemContent(
    val state: PagingState,
    val onItemClick: (index: Int) -> Unit,
    val onFilterClick: CategoryUiState,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$itemsIndexed`: LazyItemScope,
        index: Composer,
        `$dirty`: Int
    ) {
        // When the $dirty test shows nothing to redo and the Composer is skipping, the previous
        // output is kept and the body is not run.
        if ((`$dirty` and 0x11) == 0x10 && index.skipping) {
            index.skipToGroupEnd()
        } else {
            // isLoading is checked before isError, so a state with both set shows the shimmer.
            if (state.isLoading) {
                index.startReplaceGroup(-1763863533)
                ShimmerCell(
                    null,
                    index,
                    0,
                )
                index.endReplaceGroup()
            } else {
                if (state.isError) {
                    index.startReplaceGroup(-1763762039)
                    // Remembered retry action, recreated when its inputs change
                    index.startReplaceGroup(-1633490746)
                    // The non-short-circuit or runs both checks on every pass, so each records its
                    // current value in the Composer.
                    val changed = index.changed(onItemClick) or index.changedInstance(onFilterClick)
                    var it = index.rememberedValue()
                    if (changed || it === Composer.Empty) {
                        it = ItemCountAction(
                            0,
                            onItemClick,
                            onFilterClick,
                        )
                        index.updateRememberedValue(it)
                    }
                    index.endReplaceGroup()
                    @Suppress("UNCHECKED_CAST")
                    RetryError(
                        null,
                        it as () -> Unit,
                        index,
                        0,
                    )
                    index.endReplaceGroup()
                } else {
                    index.startReplaceGroup(-1779306152)
                    index.endReplaceGroup()
                }
            }
        }
    }
}
