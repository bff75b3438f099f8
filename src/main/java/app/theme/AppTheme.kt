package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The theme colours under the name AppUtils.AppTheme takes them by. */
typealias ThemeColors = PressReaderColors

/** [PressReaderColors] from Compose colours, given in its order (AppUtils' dark palette). */
fun ThemeColors(
    isLight: Boolean, colorPrimary: Color, colorPrimaryVariant: Color, colorOnPrimary: Color, colorSecondary: Color,
    colorSecondaryVariant: Color, colorOnSecondary: Color, colorSurface: Color, colorOnSurface: Color, colorBackground: Color,
    colorOnBackground: Color, colorError: Color, colorOnError: Color, colorOnOverlay: Color, colorOverlays: Color,
    colorControlNormal: Color, colorDivider: Color, colorTextSecondary: Color, colorNavigationBar: Color,
    colorCarouselStandoutBackground: Color
) = PressReaderColors(
    isLight, colorPrimary.value.toLong(), colorPrimaryVariant.value.toLong(), colorOnPrimary.value.toLong(),
    colorSecondary.value.toLong(), colorSecondaryVariant.value.toLong(), colorOnSecondary.value.toLong(),
    colorSurface.value.toLong(), colorOnSurface.value.toLong(), colorBackground.value.toLong(),
    colorOnBackground.value.toLong(), colorError.value.toLong(), colorOnError.value.toLong(), colorOnOverlay.value.toLong(),
    colorOverlays.value.toLong(), colorControlNormal.value.toLong(), colorDivider.value.toLong(),
    colorTextSecondary.value.toLong(), colorNavigationBar.value.toLong(), colorCarouselStandoutBackground.value.toLong()
)

/** The same colours under the name the screens cast the theme colours to. */
typealias AppColors = PressReaderColors

/** The theme colours as the screens read them. */
val lazyColors get() = ColorDefaults.LocalColors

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

    val colors: PressReaderColors
        @Composable @ReadOnlyComposable get() = ColorDefaults.LocalColors.current
}
