/*
 * Draws one publication cell: a cropped, rounded cover image loaded asynchronously from imageLink,
 * then a row with the language name and file size on the left and a 24 dp download-state control
 * on the right. Taps on the image go to onPublicationClicked, while onDownloadClick is handed to
 * DownloadStateView unchanged. A null languageName or fileSizeFormatted drops its line instead of
 * leaving an empty one, and the image is left without a content description when the name is null.
 */
package app.catalog.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.download.DownloadState
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.R

@Composable
internal fun PublicationItem(
    modifier: Modifier = Modifier,
    imageLink: String?,
    languageName: String?,
    fileSizeFormatted: String?,
    downloadState: DownloadState,
    onPublicationClicked: () -> Unit,
    onDownloadClick: (() -> Unit)?,
) {
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        val context = LocalContext.current
        // crossfade(true) fades the loaded cover in over the placeholder instead of swapping it
        // abruptly.
        val imageRequest = ImageRequest.Builder(context)
            .data(imageLink)
            .crossfade(true)
            .build()
        // This placeholder drawable is what AsyncImage shows until the cover has loaded.
        val placeholderImage = rememberDrawablePainter(
            ContextCompat.getDrawable(context, R.drawable.bg_publication_item_placeholder)
        )
        // Clipping comes before clickable, so the ripple is confined to the rounded corners
        // instead of spilling into the square bounds.
        AsyncImage(
            model = imageRequest,
            contentDescription = languageName,
            modifier = Modifier.fillMaxWidth().height(dimensionResource(R.dimen.publications_publication_cell_height))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
                .clickable(
                    indication = ripple(),
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = { onPublicationClicked() },
                ),
            placeholder = placeholderImage,
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all width left after the fixed 24 dp control, so
            // long names are cut to one line rather than pushing the control out of the row.
            Column(modifier = Modifier.weight(1f)) {
                if (languageName != null) {
                    Text(
                        text = languageName,
                        color = MaterialTheme.colorScheme.onSecondary,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                if (fileSizeFormatted != null) {
                    Text(
                        text = fileSizeFormatted,
                        color = MaterialTheme.colorScheme.onSecondary,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            // Stays in the row whatever the state; a null onDownloadClick is passed on as is.
            DownloadStateView(
                modifier = Modifier.size(24.dp),
                downloadState = downloadState,
                onClick = onDownloadClick
            )
        }
    }
}
