package app.widget.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The composition locals of the home-screen widgets' theme. */
object WidgetThemeLocals {
    /** A widget's dimensions. */
    class Dimensions(val spacing: Dp = 8.dp)

    val dimensions = staticCompositionLocalOf { Dimensions() }
}
