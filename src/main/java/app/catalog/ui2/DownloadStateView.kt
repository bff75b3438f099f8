/*
 * Draws a publication's download control from a DownloadState value. While downloading, it shows a
 * check icon once progress reaches 100; otherwise it shows a circular progress ring with a close
 * icon button layered over it in the same Box. Any state other than Downloading shows a download
 * icon button. Every tap goes to the one onProgressClick callback, so the caller decides what a
 * tap means in each state. DownloadStateView wraps it for callers whose click handler may be null.
 */
package app.catalog.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.download.DownloadState
import com.evsanor.pressreader.android.R

@Composable
fun DownloadState(
    modifier: Modifier,
    downloadState: DownloadState,
    onProgressClick: () -> Unit,
) {
    // Holds the measured width of the progress ring in dp. It starts at 0.dp, so the first frame
    // draws a zero-width stroke and an unpadded close button until onSizeChanged reports a size.
    var progress by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    if (downloadState is DownloadState.Downloading) {
        Box(
            modifier = Modifier
        ) {
            // Only exactly 100 counts as finished; every other value takes the ring branch.
            if (downloadState.progress == 100) {
                Icon(
                    modifier = modifier,
                    painter = painterResource(id = R.drawable.ic_check),
                    contentDescription = "Completed",
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            } else {
                // The integer percent is scaled to 0..1, so 40 becomes 0.4f.
                CircularProgressIndicator(
                    progress = { downloadState.progress.toFloat() / 100 },
                    modifier = modifier.onSizeChanged {
                        // Converts the pixel width to dp with the current density. For example, a
                        // 48.dp ring gives a 4.dp stroke and 8.dp padding around the close icon.
                        progress = with(density) {
                            it.width.toDp()
                        }
                    },
                    strokeWidth = progress / 12,
                )
                IconButton(
                    modifier = modifier.padding(progress / 6),
                    onClick = { onProgressClick() },
                ) {
                    Icon(
                        modifier = modifier,
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        }
    } else {
        IconButton(
            modifier = modifier,
            onClick = { onProgressClick() }
        ) {
            Icon(
                modifier = modifier,
                painter = painterResource(id = R.drawable.ic_download),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

/** The download control as the publication cells call it; a null click does nothing. */
@Composable
fun DownloadStateView(modifier: Modifier, downloadState: DownloadState, onClick: (() -> Unit)?) =
    DownloadState(modifier, downloadState) { onClick?.invoke() }
