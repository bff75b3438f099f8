/*
 * The two text alignment choices, left-aligned or justified.
 */
package app.text

enum class TextAlignment2 {
    LEFT,
    JUSTIFY,
}
