package theme

/** The theme colours under the name the Compose rows import them by. */
typealias AppColors = app.theme.ThemeColors

/** The theme colours in force (AppTheme provides them). */
val LocalAppColors get() = app.theme.LocalThemeColors

/** The search bar's field colour: the theme's overlay grey. */
val app.theme.ThemeColors.searchBarBackground get() = colorOverlays

/** The search bar's icon and hint colour: the theme's secondary text colour. */
val app.theme.ThemeColors.searchBarContent get() = colorTextSecondary
