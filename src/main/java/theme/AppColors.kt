package theme

import androidx.compose.ui.graphics.Color

/** The theme colours under the name the Compose rows import them by. */
typealias AppColors = app.theme.PressReaderColors

/** The theme colours in force (AppTheme provides them). */
val LocalAppColors get() = app.theme.ColorDefaults.LocalColors

/** The search bar's field colour: the theme's overlay grey. */
val app.theme.PressReaderColors.searchBarBackground get() = Color(colorOverlays.toULong())

/** The search bar's icon and hint colour: the theme's secondary text colour. */
val app.theme.PressReaderColors.searchBarContent get() = Color(colorTextSecondary.toULong())
