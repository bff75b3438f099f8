/*
 * Placement callback that places the wrapped Placeable at the origin of its parent.
 */
package app.draw

import androidx.compose.ui.layout.Placeable

class LayerDrawer(val layer: Placeable) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) { layer.place(0, 0) }
    }
}
