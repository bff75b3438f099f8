package design

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The widget's spacing: around its content and between its rows.
 */
data class Spacing(val contentPadding: Dp = 16.dp, val itemSpacing: Dp = 8.dp)

val LocalSpacing = staticCompositionLocalOf { Spacing() }
