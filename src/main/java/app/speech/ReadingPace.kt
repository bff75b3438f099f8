/*
 * Speech rate percentages, matched against the speaker's rate to pick a timing model.
 */
package app.speech

internal enum class ReadingPace constructor(val value: Int) {
    SLOW(50), REGULAR(100), FAST(150), THE_FASTEST(200)
}
