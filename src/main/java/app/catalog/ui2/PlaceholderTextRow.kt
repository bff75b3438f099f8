/*
 * Draws a loading placeholder for a publication's two text lines. It is a full-width column of two
 * empty one-line texts, and its rounded clip and pulseLoading cover both lines.
 */
package app.catalog.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import com.evsanor.pressreader.android.R

@Composable
fun PlaceholderTextRow(modifier: Modifier = Modifier) {
    // Clip comes before pulseLoading, so whatever pulseLoading draws stays inside the rounded
    // corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
            .pulseLoading()
    ) {
        // Empty text still takes one line's height in titleSmall, matching the title line that
        // PublicationCellContent draws.
        Text(
            text = "",
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall,
        )
        // The second line uses labelMedium, the subtitle style of the real cell, so the
        // placeholder keeps the same height.
        Text(
            text = "",
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
