/*
 * Text size steps as multipliers: MEDIUM (1.0) leaves text unscaled, SMALL shrinks it by 10% and
 * LARGE enlarges it by 30%.
 */
package app.text

enum class TextScale(val value: Float) {
    SMALL(0.9f),
    MEDIUM(1.0f),
    LARGE(1.3f);

    companion object
}
