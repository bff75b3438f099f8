package app.catalog.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.geo.StatusItem
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton

@Composable
internal fun DalraVanBanner(
    modifier: Modifier,
    dalraVanBanner: StatusItem
) {
    // The factory runs once, when the view is created. The update block applies a later
    // dalraVanBanner value to the existing view.
    AndroidView(
        factory = {
            HotSpotFloatingButton(it).also { hotSpotView ->
                hotSpotView.setHotSpot(dalraVanBanner)
            }
        },
        modifier = modifier,
        update = { hotSpotView -> hotSpotView.setHotSpot(dalraVanBanner) },
    )
}
