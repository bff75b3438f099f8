/*
 * The selection bounds state holds the rects being drawn, and the Animatable holds their opacity.
 */
package replica.page

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import app.reading.geometry.PageHighlight
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

// Fades the selection out when it is cleared, or shows the new rects and fades them in.
internal suspend fun rememberSelectionState(
    rects: ImmutableList<PageHighlight>,
    selectionAlpha: Animatable<Float, AnimationVector1D>,
    selectionBounds: MutableState<ImmutableList<PageHighlight>>
) {
    if (rects.isEmpty()) {
        // Bounds are cleared only after the fade ends, so the old rects stay drawn while they
        // fade.
        selectionAlpha.animateTo(targetValue = 0f, animationSpec = tween(durationMillis = 350))
        selectionBounds.value = persistentListOf()
    } else {
        selectionBounds.value = rects
        // Restarts the fade-in for each new selection, even when alpha is already 1.
        selectionAlpha.snapTo(targetValue = 0f)
        selectionAlpha.animateTo(targetValue = 1f, animationSpec = tween(durationMillis = 350))
    }
}
