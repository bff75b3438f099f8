/*
 * Holds word-duration totals and sample counts in twelve buckets for one language and pace, and
 * computes their averages on demand. The preferences key combines language and pace: English at
 * REGULAR gives model_en_100.
 */
package app.speech

import android.content.SharedPreferences

internal class SpeechTimingModel(
    langCode: String,
    private val pace: ReadingPace,
    val prefs: SharedPreferences
) {
    val prefsKey = "model_${langCode}_${pace.value}"
    val durationTotals = Array(12) { 0.0 }
    val durationCounts = Array(12) { 0 }
    val speedFactor = lazy { 1.0 }

    // Average duration per word bucket; buckets without samples keep their total.
    fun computeAverages(): Array<Double> =
        (0 until 12).map { index ->
            if (durationCounts[index] == 0) durationTotals[index]
            else durationTotals[index] / durationCounts[index]
        }.toTypedArray()
}
