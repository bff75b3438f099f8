/*
 * Draws a loading placeholder for a publication cell: a rounded pulseLoading box at cover height,
 * followed by placeholders for the two text lines.
 */
package app.catalog.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.R

@Composable
fun PublicationPlaceholder(modifier: Modifier = Modifier, isFeatured: Boolean = false) {
    // isFeatured picks the featured or the regular cell height for the cover box.
    val height = if (isFeatured)
        dimensionResource(R.dimen.publications_featured_cell_height)
    else dimensionResource(R.dimen.publications_publication_cell_height)
    Column(
        modifier = modifier.width(
            dimensionResource(R.dimen.publications_publication_cell_width)
        )
    ) {
        // Clip precedes pulseLoading, so its drawing keeps the same rounded corners as a real
        // cover.
        Box(
            Modifier
                .fillMaxWidth()
                .height(height)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                .pulseLoading()
        )
        // An 8 dp gap separates the cover box from the text placeholders below it.
        Spacer(Modifier.height(8.dp))
        PlaceholderTextRow()
    }
}
