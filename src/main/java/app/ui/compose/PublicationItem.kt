/*
 * Draws a publication thumbnail that loads its image asynchronously with a crossfade and shows a
 * placeholder drawable until it arrives. Clicking the image, with a bounded ripple, calls
 * onThumbnailClick. Over its bottom edge, a BroughtByContent of kind 0 fades in or out, depending
 * on whether a name or fallback text is present.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evsanor.pressreader.android.R
import com.google.accompanist.drawablepainter.rememberDrawablePainter

/**
 * A publication thumbnail with, at its bottom, the brought-by label: shown when at least one of
 * broughtByName and fallbackText is set.
 */
@Composable
fun PublicationItem(
    modifier: Modifier,
    imageUrl: String?,
    broughtByName: String?,
    fallbackText: String? = null,
    onThumbnailClick: () -> Unit,
) {
    Box(modifier, contentAlignment = Alignment.TopStart) {
        val context = LocalContext.current
        // The request is rebuilt on every composition from the current URL; a null URL still
        // produces a request.
        val request = ImageRequest.Builder(context).data(imageUrl).crossfade(true).build()
        // The drawable is wrapped in a painter so it can serve as the image placeholder.
        val placeholder = rememberDrawablePainter(
            androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_publication_item_placeholder)
        )
        // An interaction source that is already stored is reused.
        val interactionSource = remember { MutableInteractionSource() }
        // The click handler is recreated only when the callback changes.
        val clickAction = remember(onThumbnailClick) { { onThumbnailClick() } }
        // Only the image is clickable; the label below does not trigger the callback.
        AsyncImage(
            model = request,
            contentDescription = "Thumbnail",
            modifier = Modifier.align(Alignment.Center)
                .clickable(interactionSource = interactionSource, indication = ripple(bounded = true), onClick = clickAction),
            placeholder = placeholder,
            contentScale = ContentScale.Crop,
        )
        // Visibility drives only the fade. When both values become null, the label fading out is
        // built with the new values and shows just its empty background strip.
        val visible = broughtByName != null || fallbackText != null
        @Suppress("UNCHECKED_CAST")
        val label = BroughtByContent(0, broughtByName, fallbackText) as Function3<Any, Composer, Int, Any>
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The AnimatedVisibilityScope is passed as the first argument, which BroughtByContent
            // ignores.
            label.invoke(this, currentComposer, 0)
        }
    }
}
