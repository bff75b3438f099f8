/*
 * Draws one top-level catalog filter as a rounded, shadowed, clickable chip with a remotely loaded
 * icon followed by the filter title. The chip stores its position in the root layout each time it
 * is laid out. A click passes the item together with that stored offset to onFilterClicked.
 */
package app.compose3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.R

import catalog.items.CatalogTopLevelFilterItem
import modifiers.itemModifier

@Composable
fun PublicationFilterItem(
        item: CatalogTopLevelFilterItem,
        onFilterClicked: (CatalogTopLevelFilterItem, Offset) -> Unit,
        modifier: Modifier
) {
    // Position of the item in the root layout, reported together with the clicked item
    val position = remember { mutableStateOf(Offset.Zero) }
    // The click lambda reads position.value when the click happens, not when it is composed, so it
    // sees the latest offset written by onGloballyPositioned. Clipping comes before clickable, so
    // the ripple stays inside the rounded corners.
    Row(
            modifier = Modifier
                    .height(dimensionResource(R.dimen.publication_filter_button_height))
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                    .clickable(
                            indication = ripple(),
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = { onFilterClicked(item, position.value) }
                    )
                    .shadow(4.dp, RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                    .itemModifier()
                    .onGloballyPositioned { position.value = it.positionInRoot() },
            verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding is applied inside the 32dp size, so the icon box stays 32dp square while the
        // image itself gets 20dp of width after the 12dp start inset.
        val imageModifier = Modifier.size(32.dp).padding(start = 12.dp)
        // Loads item.icon through Coil and crossfades it in once the image arrives.
        val request = ImageRequest.Builder(LocalContext.current)
                .data(item.icon)
                .crossfade(true)
                .build()
        // Painter for the local placeholder drawable, shown while the request is still loading.
        val placeholder = rememberDrawablePainter(
                ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
        )
        AsyncImage(
                model = request,
                contentDescription = item.title,
                modifier = imageModifier,
                placeholder = placeholder
        )
        Spacer(Modifier.width(8.dp))
        // The text's 12dp end padding matches the icon's 12dp start inset, giving the chip equal
        // outer margins on both sides.
        Text(
                text = item.title,
                modifier = Modifier.padding(end = 12.dp),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.bodyMedium
        )
    }
}
