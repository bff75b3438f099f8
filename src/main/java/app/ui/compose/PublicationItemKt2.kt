/*
 * Draws one issue tile for a calendar grid: a cropped cover that opens the issue when tapped, and
 * below it the issue date with a download-state button at the row's end. The cover and the
 * download button report to separate callbacks, and only the cover passes the item back.
 */
@file:JvmName("PublicationItemKt2")

package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.evsanor.pressreader.android.R
import app.catalog.ui2.DownloadStateButton
import issue.model.IssueCalendarItem

@Composable
fun PublicationItem(
    modifier: Modifier = Modifier,
    item: IssueCalendarItem,
    onIssueClicked: (it: IssueCalendarItem) -> Unit,
    onPublicationDownloadClicked: () -> Unit,
) {
    // The caller's modifier is applied to the column and then forced to full width.
    Column(modifier = modifier.fillMaxWidth()) {
        // The request is not remembered, so it is rebuilt on every recomposition. Crossfade fades
        // the loaded cover in over the placeholder.
        val request = ImageRequest.Builder(LocalContext.current)
            .data(item.coverUrl)
            .crossfade(true)
            .build()
        // The placeholder drawable fills the cover's place until the request delivers an image.
        val placeholder = rememberDrawablePainter(
            ContextCompat.getDrawable(LocalContext.current, R.drawable.bg_publication_item_placeholder)
        )
        // The corners are clipped before clickable, so the ripple is cut to the rounded shape too.
        // The click lambda is keyed on both onIssueClicked and item, so a tile reused for another
        // issue does not report the old one.
        AsyncImage(
            model = request,
            contentDescription = item.title,
            modifier = androidx.compose.foundation.layout.a_2.a(Modifier.fillMaxWidth())
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.publication_corner_radius)))
                .clickable(
                    indication = ripple(bounded = true),
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = remember(onIssueClicked, item) { { onIssueClicked(item) } },
                ),
            placeholder = placeholder,
            contentScale = ContentScale.Crop,
        )
        Row(
            modifier = Modifier.padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // maxLines = 1 keeps a long date on one line, so it cannot grow the row's height.
            Text(
                text = item.issueDate,
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSecondary,
                maxLines = 1,
            )
            // The weighted spacer takes all leftover width, which pushes the download button to
            // the row's end.
            Spacer(Modifier.weight(1f))
            DownloadStateButton(Modifier.size(20.dp), item.downloadState, onPublicationDownloadClicked)
        }
    }
}
