package app.catalog.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.library.items.CategoryButtonItem
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.R

/**
 * Button component for category navigation with an image and an optional label.
 *
 * STYLING:
 * - Fixed size from the category button dimensions with rounded corners and a shadow
 * - Image with a placeholder drawable while loading
 * - Label drawn over the image in the bottom start corner
 *
 * INTERACTIONS:
 * - Click triggers onCategoryClicked callback
 *
 * @param item CategoryButtonItem containing image and label to render
 * @param modifier Layout modifier applied to the button
 * @param onCategoryClicked Callback fired on button tap for navigation
 */
@Composable
fun CategoryButton(
    item: CategoryButtonItem,
    modifier: Modifier = Modifier,
    onCategoryClicked: (CategoryButtonItem) -> Unit,
) {
    // shadow clips to its shape by default, because elevation is above zero. The bounded ripple
    // then stays inside the rounded corners.
    Box(
        modifier = modifier
            .height(dimensionResource(id = R.dimen.publications_category_button_height))
            .width(dimensionResource(id = R.dimen.publications_category_button_width))
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)),
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true),
                onClick = {
                    onCategoryClicked(item)
                },
            ),
        contentAlignment = Alignment.BottomStart,
    ) {
        // The image is drawn first and the label after it, so the label sits on top. Box alignment
        // puts the label in the bottom start corner.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(item.imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = item.title,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius))),
            placeholder = rememberDrawablePainter(
                ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
            ),
            contentScale = ContentScale.Crop,
        )
        // Copied to a local so the null check smart-casts. With no label, the image is the only
        // content and its contentDescription is null.
        val label = item.title
        if (label != null) {
            Text(
                modifier = Modifier
                    .padding(start = 8.dp, bottom = 8.dp),
                text = label,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}
