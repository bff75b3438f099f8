package replica.page

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

// Fades the page in from fully transparent, only when both flags are set.
internal suspend fun pageFadeInEffect(
    isFirstLaunch: Boolean,
    hintFlag: Boolean,
    pageAlpha: Animatable<Float, AnimationVector1D>
) {
    if (!isFirstLaunch || !hintFlag) return
    // Snapping to 0 restarts the one-second fade even if alpha was already 1.
    pageAlpha.snapTo(0f)
    pageAlpha.animateTo(1f, tween(durationMillis = 1000))
}
