package app.catalog

/**
 * A window width class: 0 compact, 1 medium, 2 expanded, with the width in dp where each begins.
 */
data class WidthSizeClass(val value: Int) {
    companion object {
        /** Widest first, so the first class whose breakpoint a width reaches is its class. */
        val ALL: List<WidthSizeClass> = listOf(WidthSizeClass(2), WidthSizeClass(1), WidthSizeClass(0))
        val SUPPORTED: Set<WidthSizeClass> = ALL.toSet()

        fun breakpoint(value: Int): Float = when (value) {
            2 -> 840f
            1 -> 600f
            else -> 0f
        }
    }
}

/**
 * A window height class: 0 compact, 1 medium, 2 expanded, with the height in dp where each begins.
 */
data class HeightSizeClass(val value: Int) {
    companion object {
        /** Tallest first, so the first class whose breakpoint a height reaches is its class. */
        val ALL: List<HeightSizeClass> = listOf(HeightSizeClass(2), HeightSizeClass(1), HeightSizeClass(0))
        val SUPPORTED: Set<HeightSizeClass> = ALL.toSet()

        fun breakpoint(value: Int): Float = when (value) {
            2 -> 900f
            1 -> 480f
            else -> 0f
        }
    }
}
