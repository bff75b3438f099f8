package app.draw

import androidx.compose.foundation.layout.WindowInsetsHolder

class LayerDrawer(val layer: WindowInsetsHolder) : Function1<WindowInsetsHolder.Placement, Unit> {
    /**
     * Places the layer at offset (0, 0) within the scope.
     */
    override fun invoke(scope: WindowInsetsHolder.Placement) {
        WindowInsetsHolder.Placement.place(scope, layer, 0, 0)
    }
}
