package themeimpl

/**
 * The app's theme config, set as the global theme config at start.
 */
class AppThemeConfig
