/*
 * Applies animated scale, alpha and transform origin to a graphics layer. Any absent state falls
 * back to no scaling, full opacity or the centre origin.
 */
package ui.animation

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

class AnimatedScaleAlpha(
    private val scale: State<Float>?,
    private val alpha: State<Float>?,
    private val transformOrigin: State<TransformOrigin>?,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        // One scale value drives both axes, so the content always scales uniformly.
        scope.scaleX = scale?.value ?: 1f
        scope.alpha = alpha?.value ?: 1f
        scope.scaleY = scale?.value ?: 1f
        scope.transformOrigin = transformOrigin?.value ?: TransformOrigin.Center
    }
}
