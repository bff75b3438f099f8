package app.catalog.ui2

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import app.geo.StatusItem
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton as StatusView

@Composable
fun StatusHost(
    modifier: Modifier,
    status: StatusItem
) {
    // The theme colour is read here because MaterialTheme is only readable in composable scope,
    // not inside factory.
    val backgroundColor = MaterialTheme.colorScheme.surface.toArgb()
    // factory runs only when the view is created, so the colour is applied that once; update re-applies the status.
    AndroidView(
        factory = { context ->
            StatusView(context).apply {
                setBackgroundColor(backgroundColor)
                setHotSpot(status)
            }
        },
        update = { view -> view.setHotSpot(status) },
        modifier = modifier,
    )
}
