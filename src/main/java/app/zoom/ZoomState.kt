package app.zoom

import androidx.compose.runtime.State
import app.compose.state.StateHolder2

/**
 * The page's zoom state: enabledState tells whether a zoom gesture is under way (the page's zoom collector,
 * replica.page.PageZoomCollector, settles the page when it turns false). CatalogAction2 kind 5 reads it.
 */
open class ZoomState(enabled: State<Boolean>) {
    @JvmField
    val enabledState: StateHolder2<Boolean> = StateHolder2(enabled)
}
