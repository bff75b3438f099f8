/*
 * Shows a tappable publication cover with an optional sponsor or caption strip faded in over its
 * lower-left corner. A Box stacks a scrolling column that holds the image under the caption
 * overlay. Coil loads the image asynchronously from the given URL, showing a placeholder drawable
 * until it is ready. The overlay content comes from SponsorCaption, which decides what to show
 * from the same two strings.
 */
@file:JvmName("PublicationThumbnail")

package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.R

@Composable
internal fun Thumbnail(
    imageUrl: String?,
    sponsorName: String?,
    caption: String?,
    onThumbnailClick: () -> Unit
) {
    // Box draws its children in order, so the overlay declared second is drawn on top of the
    // image.
    Box {
        // The column scrolls vertically because the image is given a fixed height that can exceed
        // the screen.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
        ) {
            // The image takes 70% of the width and a fixed 1600 dp height, and ContentScale.Fit
            // scales it to fit inside that area while keeping its aspect ratio. The ripple is
            // bounded to the image's bounds, and each tap calls onThumbnailClick.
            AsyncImage(
                modifier = Modifier
                    .fillMaxWidth(0.7F)
                    .height(1600.dp)
                    .clickable(
                        indication = ripple(bounded = true),
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = { onThumbnailClick() }
                    ),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .crossfade(false)
                    .build(),
                contentScale = ContentScale.Fit,
                contentDescription = "Thumbnail",
                placeholder = rememberDrawablePainter(
                    ContextCompat.getDrawable(
                        LocalContext.current,
                        R.drawable.bg_publication_item_placeholder
                    )
                ),
            )
        }
        // The overlay is shown when either string is non-null and fades in or out when that
        // changes. The strip is also 70% wide, so it lines up with the image above it.
        AnimatedVisibility(
            visible = sponsorName != null || caption != null,
            modifier = Modifier.align(alignment = Alignment.BottomStart),
            enter = fadeIn(),
            exit = fadeOut(),
            content = SponsorCaption(
                sponsorName = sponsorName,
                caption = caption
            )
        )

    }
}
