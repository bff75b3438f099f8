/*
 * Fills the background with the theme's overlay color, read inside composed so that each use
 * follows the current theme.
 */
package ui.modifiers

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import app.theme.AppColors
import app.theme.lazyColors

fun Modifier.themeBackground(): Modifier = composed {
	val colors = lazyColors.current as AppColors
	background(Color(colors.colorOverlays.toULong()), RectangleShape)
}
