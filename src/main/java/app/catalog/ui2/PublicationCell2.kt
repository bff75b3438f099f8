/*
 * Renders one publication cell: a cover image above a row holding the title, the subtitle and a
 * download-state indicator. The caller supplies click callbacks and a function that returns a
 * StateFlow of download state for the cell's id and issue date. The cell collects that flow and
 * hands the current value to DownloadStateView. The featured flag switches the cover size and the
 * cell width between two sets of dimension resources.
 */
package app.catalog.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.download.DownloadState
import app.theme.AppTheme
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.R
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

@Composable
fun PublicationCellContent(
    modifier: Modifier = Modifier,
    onPublicationClicked: () -> Unit,
    onPublicationDownloadClicked: () -> Unit,
    getOrCreatePublicationDownloadState: (String, Date?) -> StateFlow<DownloadState>,
    imageUrl: String?,
    title: String?,
    subtitle: String?,
    id: String? = null,
    issueDate: Date? = null,
    isFeatured: Boolean = false
) {
    // The provider is called on recomposition with the id (an empty string when null) and the
    // date. Collection follows the lifecycle, so values are gathered only while it is at least
    // STARTED.
    val publicationDownloadState by getOrCreatePublicationDownloadState(id ?: "", issueDate).collectAsStateWithLifecycle()
    // Example: isFeatured true picks publications_featured_cell_width and its height, while false
    // picks the publication_cell pair. The same width sizes both the column and the image.
    val width = if (isFeatured) dimensionResource(R.dimen.publications_featured_cell_width) else dimensionResource(R.dimen.publications_publication_cell_width)
    val height = if (isFeatured) dimensionResource(R.dimen.publications_featured_cell_height) else dimensionResource(R.dimen.publications_publication_cell_height)
    // The column is as wide as the cover and never taller than 800 dp, whatever the text below
    // adds.
    Column(modifier = modifier.width(width).heightIn(max = 800.dp)) {
        // Crop fills the fixed box by cutting off overflow rather than letterboxing. Clip precedes
        // clickable, so the bounded ripple stays within the rounded corners, and the placeholder
        // drawable shows until the image loads.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = title,
            modifier = Modifier
                .width(width)
                .height(height)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    onClick = onPublicationClicked,
                ),
            placeholder = rememberDrawablePainter(
                ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
            ),
            contentScale = ContentScale.Crop,
        )
        // The text row also fires onPublicationClicked, so tapping either the cover or the text
        // opens the publication.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppTheme.dimens.small)
                .clickable { onPublicationClicked() },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 gives the texts all the width left after the 24 dp indicator, so a long
            // one-line title is cut off instead of pushing the indicator out.
            Column(modifier = Modifier.weight(1f)) {
                // A null title or subtitle omits that line entirely, so the cell gets shorter
                // rather than leaving a blank line.
                title?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                // The subtitle colour converts the theme value to ULong and uses it directly as
                // Color's packed value.
                subtitle?.let {
                    Text(
                        text = it,
                        color = Color(AppTheme.colors.colorSecondary.toULong()),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            DownloadStateView(
                modifier = Modifier.size(24.dp),
                downloadState = publicationDownloadState,
                onClick = onPublicationDownloadClicked
            )
        }
    }
}
