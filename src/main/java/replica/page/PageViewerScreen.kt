/*
 * Builds the page viewer from the flows exposed by DalmeFenViewModel: pages, page map, zoom,
 * scroll, current page number and the isEnabled flag. A launched effect runs pageViewerEffect for
 * each view model. The outer Box draws its content through PublicationsSearchLambda, which shares
 * the isVisible state. When pages exist, Page renders them with view model callbacks for zooming,
 * page changes, taps and smart zoom or scroll targets. While isEnabled is true, a full-screen
 * click catcher and a bottom panel appear over the pages.
 */
package replica.page

import androidx.activity.ProducerLambda
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.platform.LocalContext
import app.catalog.CatalogLambda2
import app.ui.compose.ItemContentLambda
import dalmefen.DalmeFenViewModel
import app.callback.PublicationsSearchLambda

@Composable
fun PageViewerScreen(viewModel: DalmeFenViewModel, modifier: Modifier) {
    // pagesState and currentPageState are kept as State objects because ItemContentLambda receives
    // them directly, while the delegated values feed Page.
    val pagesState = viewModel.state.collectAsState()
    val pages by pagesState
    val catalogMap by viewModel.pages.collectAsState()
    val zoomState by viewModel.zoom.collectAsState()
    val scrollState = viewModel.scroll.collectAsState()
    val keepOpen by viewModel.isEnabled.collectAsState()

    val currentPageState = viewModel.pageNumber.collectAsState()
    val currentPageFlow by currentPageState
    val isVisible = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // The effect is keyed only on viewModel, so it keeps the context from its first run and
    // restarts only when the view model instance changes.
    LaunchedEffect(viewModel) { pageViewerEffect(viewModel, context) }

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.drawWithContent { PublicationsSearchLambda(2, viewModel, isVisible).invoke(this) }
    ) {
        // With an empty page list, only the overlay layers are composed.
        if (pages.isNotEmpty()) {
            Page(
                pages,
                viewModel::zoomIn,
                viewModel::zoomOut,
                null,
                catalogMap,
                zoomState,
                currentPageFlow,
                viewModel::onPageChanged,
                viewModel::onLongTap,
                viewModel::onTap,
                viewModel::resolveSmartZoomTarget,
                viewModel::resolveSmartScrollTarget
            )
        }

        // This Box is declared after Page, so it sits on top and takes every click, passing it to
        // ProducerLambda.
        if (keepOpen) {
            // Full-size touch catcher without ripple while the overlay is shown.
            Box(
                Modifier.fillMaxSize().clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = ProducerLambda(2, viewModel) as () -> Unit
                )
            )
        }

        // The enter and exit slides both take their offset from the same CatalogLambda2(0) lambda.
        AnimatedVisibility(
            keepOpen,
            Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(initialOffsetY = CatalogLambda2(0) as (Int) -> Int),
            exit = slideOutVertically(targetOffsetY = CatalogLambda2(0) as (Int) -> Int)
        ) {
            ItemContentLambda(viewModel, scrollState, pagesState, currentPageState, 1).invoke(this, currentComposer, 0)
        }
    }
}
