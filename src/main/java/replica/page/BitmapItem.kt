/*
 * Composes one page thumbnail for the item at an index, looking up the page item and its optional
 * bitmap by that index. It marks the thumbnail selected when the page number equals selectedIndex
 * and loading when the page is downloadable but is not the page currently loading. The click
 * action is remembered and rebuilt when onClick, items or index changes.
 */
package replica.page

import android.graphics.Bitmap

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

import frozenlist.FrozenList

import replica.model.PageItem

class BitmapItem(
    val items: FrozenList<PageItem>,
    val thumbnails: FrozenList<Bitmap>,
    val selectedIndex: Int,
    val thumbnailSize: Float,
    val onClick: (Int) -> Unit,
    val state: State<LoadingPage?>
) : (Any?, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: Any?,
        index: Int,
        composer: Composer,
        flags: Int
    ) {
        var flags = flags
        // When the caller's flags hold no change state for index, the composer is asked directly
        // whether index changed and the answer is merged into flags.
        if ((flags and 0x30) == 0) {
            flags = flags or if (composer.changed(index)) 32 else 16
        }
        if (composer.shouldExecute((flags and 0x91) != 144, flags and 1)) {
            val pages = items[index]
            // A missing bitmap becomes null rather than throwing, so thumbnails may be shorter
            // than items.
            val image = thumbnails.getOrNull(index)
            val isSelected = items[index].pageNumber == selectedIndex
            // A pending page is shown as loading unless it is the page currently being loaded
            val isLoading =
                items[index].isDownloadable && state.value?.pageId != items[index].pageId
            val isChanged = composer.changed(onClick) or composer.changed(items) or ((flags and 0x70) == 0x20)
            var clickAction = composer.rememberedValue()
            if (isChanged || clickAction === Composer.Empty) {
                clickAction = PageClickAction(onClick, items, index)
                composer.updateRememberedValue(clickAction)
            }
            PageThumbnails.Thumbnail(
                pages,
                image,
                isSelected,
                thumbnailSize,
                isLoading,
                clickAction as () -> Unit,
                composer,
                0
            )
        } else {
            // When shouldExecute declines, the group's previous content is kept.
            composer.skipToGroupEnd()
        }
    }
}
