/*
 * Draws a loading cell: a shimmering rounded box at the publications cell height, an 8 dp gap and
 * a text placeholder, following the layout of the publication cell.
 */
package app.catalog.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.shimmer.shimmer
import com.evsanor.pressreader.android.R

@Composable
internal fun ShimmerCell(
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // Clipping comes before shimmer, so the shimmer effect is drawn inside the rounded
        // corners.
        Box(
            Modifier.fillMaxWidth().height(dimensionResource(R.dimen.publications_publication_cell_height))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                .shimmer()
        )
        Spacer(modifier = Modifier.height(8.dp))
        ShimmerTextPlaceholder()
    }
}
