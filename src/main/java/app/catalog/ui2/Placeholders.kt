package app.catalog.ui2

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.dimensionResource
import app.shimmer.placeholderBackground
import com.evsanor.pressreader.android.R

/**
 * A placeholder fill whose opacity pulses while content loads.
 */
fun Modifier.pulseLoading(): Modifier = composed {
    val transition = rememberInfiniteTransition(label = "pulse")
    val alpha = transition.animateFloat(
        initialValue = 0.4f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
        label = "pulseAlpha",
    )
    graphicsLayer { this.alpha = alpha.value }.placeholderBackground()
}

/**
 * One loading cell of a publications row: the shimmering skeleton or the pulsing placeholder.
 */
@Composable
internal fun PlaceholderContent(modifier: Modifier = Modifier, showShimmer: Boolean) {
    if (showShimmer) {
        ShimmerCell(modifier.width(dimensionResource(R.dimen.publications_publication_cell_width)))
    } else {
        PublicationPlaceholder(modifier)
    }
}
