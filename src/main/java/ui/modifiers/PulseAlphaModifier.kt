/*
 * Paints the theme's overlay color behind the content, with an alpha that eases from 1 to 0.5 over
 * 1000 ms and back, without end.
 */
package ui.modifiers

import app.compose.g0_2
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import app.theme.AppColors
import app.theme.lazyColors

fun Modifier.alphaPulse(): Modifier = composed {
	val alpha by rememberInfiniteTransition().animateFloat(
		initialValue = 1f,
		targetValue = 0.5f,
		animationSpec = infiniteRepeatable(
			animation = tween(
				durationMillis = 1000,
				easing = g0_2.c
			),
			repeatMode = RepeatMode.Reverse
		)
	)
	// composed gives each use its own transition and reads the current AppColors, so a theme
	// change recolors the pulse.
	val colors = lazyColors.current as AppColors
	val overColor = Color(colors.colorOverlays.toULong())
	this.background(overColor.copy(alpha = alpha), RectangleShape)
}
