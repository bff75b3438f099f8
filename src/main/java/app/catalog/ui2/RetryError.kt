/*
 * Draws an error cell sized from the publication cell dimensions, with a refresh icon and a retry
 * message on a placeholder background where the cover would be, and a blank bar where the caption
 * would be. The whole cell is clickable and calls onRetryClick, so a tap anywhere in it, not just
 * on the icon, retries.
 */
package app.catalog.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.shimmer.placeholderBackground
import com.evsanor.pressreader.android.R

@Composable
internal fun RetryError(
    modifier: Modifier = Modifier,
    onRetryClick: () -> Unit
) {

    // Width and full height come from the publications cell dimension resources, and clickable
    // sits on this outer column so the icon, message and caption bar all share one tap target.
    Column(
        modifier = modifier
            .width(dimensionResource(R.dimen.publications_publication_cell_width))
            .height(dimensionResource(R.dimen.publications_publication_cell_full_height))
            .clickable(
                indication = ripple(),
                interactionSource = remember {
                    // Remembered so the same interaction source, and with it the ripple state,
                    // survives recompositions.
                    MutableInteractionSource()
                },
                onClick = { onRetryClick() },
            )
    ) {
        // Same height and corner radius as the cover image in PublicationItem, with the icon and
        // text centred in it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.publications_publication_cell_height))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                .placeholderBackground(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_refresh),
                contentDescription = "Refresh",
                modifier = Modifier,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
            )
            Text(
                text = stringResource(R.string.error_try_again),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.titleMedium
            )
        }
        Spacer(
            modifier = Modifier
                .height(8.dp)
        )
        // Stands in for the caption text: the 8 dp spacer plus this 20 dp bar fill the space under
        // the cover area.
        Box(
            Modifier
                .fillMaxWidth()
                .height(20.dp)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                .placeholderBackground()
        )
    }
}
