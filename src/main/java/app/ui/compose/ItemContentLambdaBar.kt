package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.replica.PageInfo
import dalmefen.DalmeFenViewModel
import kotlinx.collections.immutable.ImmutableList

/**
 * Kind 1: the replica reader's bottom bar (shown by PageViewerScreen in its AnimatedVisibility):
 * a row of page thumbnails (the rendered page bitmaps of pagesState) labelled with the slider
 * positions of scrollState (page label; the section name where a new section starts); the
 * current page (currentPageState) is outlined and a tap on a thumbnail picks that page.
 */
class ItemContentLambda(
    @JvmField val viewModel: DalmeFenViewModel,
    @JvmField val scrollState: State<ImmutableList<PageInfo>>,
    @JvmField val pagesState: State<ImmutableList<Bitmap>>,
    @JvmField val currentPageState: State<Int>,
    @JvmField val kind: Int
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val content: @Composable AnimatedVisibilityScope.() -> Unit = { PageBar() }
        // A composable lambda is one ComposableLambda of every arity (Kotlin's cast to a 3-argument function sees arity 2 first)
        (content as androidx.compose.runtime.internal.ComposableLambda).invoke(scope, composer, changed)
    }

    @Composable
    private fun PageBar() {
        val labels = scrollState.value
        val pages = pagesState.value
        val current = currentPageState.value
        Column(
            modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(vertical = 8.dp)
        ) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                itemsIndexed(labels) { _, info -> Thumbnail(info, pages.getOrNull(info.position), info.position == current) }
            }
        }
    }

    @Composable
    private fun Thumbnail(info: PageInfo, bitmap: Bitmap?, selected: Boolean) {
        Column(
            modifier = Modifier.width(72.dp).clickable { viewModel.pageNumberState.value = info.position },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The section name heads the first page of each section.
            Text(
                text = if (info.isNewSection) info.section else "",
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            val frame = Modifier.width(64.dp).height(88.dp)
                .border(if (selected) 2.dp else 0.dp, MaterialTheme.colorScheme.primary)
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), info.label, frame, contentScale = ContentScale.Fit)
            } else {
                Column(frame.background(MaterialTheme.colorScheme.surfaceVariant)) {}
            }
            Text(text = info.label, style = MaterialTheme.typography.labelSmall, maxLines = 1)
        }
    }
}
