/*
 * Wraps a highlight colour, given as a hex code string.
 */
package app.palette

data class HighlightColor(
    val hexColorCode: String
)
