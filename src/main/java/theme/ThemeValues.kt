package theme

import androidx.compose.runtime.staticCompositionLocalOf

/** The row paddings (dp) of the catalog filter lists: 16 at the sides, 12 above and below. */
class ThemeValues(
    val horizontalPadding: Float = 16.0f,
    val verticalPadding: Float = 12.0f,
)

/** The composition local that holds the theme values (the defaults unless a screen provides others). */
object ThemeLocals {
    @JvmField
    val LOCAL_THEME_VALUES = staticCompositionLocalOf { ThemeValues() }
}
