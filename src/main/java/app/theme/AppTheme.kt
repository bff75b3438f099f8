package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The theme's colours as Compose colours, in the order and under the names of [PressReaderColors].
 */
class ThemeColors(
    val isLight: Boolean,
    val colorPrimary: Color,
    val colorPrimaryVariant: Color,
    val colorOnPrimary: Color,
    val colorSecondary: Color,
    val colorSecondaryVariant: Color,
    val colorOnSecondary: Color,
    val colorSurface: Color,
    val colorOnSurface: Color,
    val colorBackground: Color,
    val colorOnBackground: Color,
    val colorError: Color,
    val colorOnError: Color,
    val colorOnOverlay: Color,
    val colorOverlays: Color,
    val colorControlNormal: Color,
    val colorDivider: Color,
    val colorTextSecondary: Color,
    val colorNavigationBar: Color,
    val colorCarouselStandoutBackground: Color
)

/** The same colours under the name the screens cast the theme colours to. */
typealias AppColors = ThemeColors

/** The light palette: the values of [ColorDefaults.lightColors]. */
fun defaultThemeColors(): ThemeColors = ThemeColors(
    true, Color(4281058444L), Color(4280169515L), Color(4294967295L), Color(4294572537L),
    Color(4294967295L), Color(4278190080L), Color(4294967295L), Color(4278190080L), Color(4294967295L),
    Color(4278190080L), Color(4292292920L), Color(4294967295L), Color(4283914071L), Color(4293322470L),
    Color(4286151033L), Color(4291875024L), Color(4284374622L), Color(4294572537L), Color(4293783021L)
)

/** The theme colours that AppUtils.AppTheme provides (ColorDefaults.LocalColors). */
@JvmField
val LocalThemeColors = staticCompositionLocalOf { defaultThemeColors() }

/** The theme colours as the screens read them. */
val lazyColors get() = LocalThemeColors

/**
 * The spacing scale in dp that the Compose screens read: the steps of [Spacings] (extraSmall is
 * its xTiny), the screen's side padding and the grid spacing.
 */
class AppSpacings(
    val none: Dp = 0.dp,
    val tiny: Dp = 2.dp,
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val xSmall: Dp = 12.dp,
    val medium: Dp = 16.dp,
    val xMedium: Dp = 20.dp,
    val xxMedium: Dp = 24.dp,
    val large: Dp = 32.dp,
    val screenPadding: Dp = 16.dp,
    val spacing: Dp = 8.dp
)

val LocalSpacings = staticCompositionLocalOf { AppSpacings() }

/** The spacing scale that AppUtils.AppTheme provides. */
object SpacingDefaults {
    @JvmField
    val LocalSpacings = staticCompositionLocalOf { Spacings() }
}

/** The current theme's spacings and colours. */
object AppTheme {
    val dimens: AppSpacings
        @Composable @ReadOnlyComposable get() = LocalSpacings.current

    val colors: ThemeColors
        @Composable @ReadOnlyComposable get() = LocalThemeColors.current
}
