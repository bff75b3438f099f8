package themes

/**
 * The global theme config: the app sets its own at start (AppInitializer), replacing the one before.
 */
class ThemeConfig {
    companion object {
        /** The theme config in force. */
        @JvmStatic
        var current: Any? = null
    }
}
