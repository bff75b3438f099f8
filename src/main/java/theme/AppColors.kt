package theme

/** The theme colours under the name the Compose rows import them by. */
typealias AppColors = app.theme.ThemeColors
