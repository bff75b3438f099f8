/*
 * Clips the layer only while hidden and the predicate returns true; visible content is never
 * clipped.
 */
package ui.animation

import androidx.compose.ui.graphics.GraphicsLayerScope

class SetVisibilityAction(
    private val visible: Boolean,
    private val predicate: Function0<Boolean>,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) = with(scope) {
        clip = !visible && predicate.invoke()
    }
}
