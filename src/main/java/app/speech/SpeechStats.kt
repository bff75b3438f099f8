/*
 * Measures how long the speech engine spends per word and turns this into a running estimate of
 * the remaining playback time. TtsProgressListener puts word timings into the per-word maps.
 * advanceTo folds the samples gathered since the last advance into the current model's buckets and
 * refreshes estimatedDuration. updateModel saves the outgoing model's averages before swapping
 * models. Buckets 0 to 8 group words by length in steps of two characters. Bucket 10 holds
 * numbers, and bucket 11 holds keys found in the symbol string.
 */
package app.speech

internal class SpeechStats {

    var weightedTime = 0
    var pauseTime = 0L
    var pausedTime = 0L
    var lastTimestamp = 0L
    var estimatedDuration = 0
    var currentSentence = 0
    var currentWord = ""
    var endsWithPunctuation = false
    var model: SpeechTimingModel? = null
    val punctuation = ".,:;-/\\()"
    var sentences: List<String> = emptyList()
    /** Taken off each estimate of skipped sentences when the player seeks. */
    var timeOffset = 0L
    val durationsByWord = LinkedHashMap<String, MutableList<Double>>()
    val samplesByWord = LinkedHashMap<String, MutableList<Double>>()

    fun updateModel(newModel: SpeechTimingModel) {
        // Before the new model replaces it, the previous model's per-bucket averages are written
        // as one comma-separated string under the previous model's own key.
        model?.run {
            prefs.edit().putString(
                prefsKey, durationTotals.mapIndexed { index, total ->
                    total / durationCounts[index]
                }.joinToString()
            ).apply()
        }
        model = newModel
    }

    fun advanceTo(sentenceIndex: Int) {
        currentSentence = sentenceIndex

        if (currentSentence < sentences.size) {
            // Each word's samples are averaged first, so a word heard several times counts as one
            // sample in its bucket.
            samplesByWord.forEach { entry ->
                val bucket = when {
                    entry.key.toDoubleOrNull() != null || entry.key.toLongOrNull() != null -> 10
                    "*~%".contains(entry.key) -> 11
                    else -> {
                        when (entry.key.length) {
                            in 0..3 -> 0
                            in 4..5 -> 1
                            in 6..7 -> 2
                            in 8..9 -> 3
                            in 10..11 -> 4
                            in 12..13 -> 5
                            in 14..15 -> 6
                            in 16..17 -> 7
                            else -> 8
                        }
                    }
                }

                model?.run {
                    durationCounts[bucket] += 1
                    durationTotals[bucket] += entry.value.average()
                }
            }

            samplesByWord.clear()

            model?.run {
                // The estimate is the weighted time spent so far plus the predicted time of every
                // sentence from the current one to the end. The ", " separators that joinToString
                // adds are dropped by TextStatistics, but they still count as commas.
                estimatedDuration = weightedTime + estimateTime(TextStatistics(
                    sentences.subList(currentSentence, sentences.size).joinToString()
                ), computeAverages())
            }
        }
    }

    companion object {
        fun estimateTime(words: TextStatistics, averages: Array<Double>): Int {
            var estimate = 0

            words.words.forEach {
                val average: Number = when {
                    it == "<paragraph_pause>" -> 250
                    it == "<article_pause>" -> 2000
                    it.toDoubleOrNull() != null || it.toLongOrNull() != null -> averages[10]
                    "*~%".contains(it) -> averages[11]
                    else ->
                        averages[when (it.length) {
                            in 0..3 -> 0
                            in 4..5 -> 1
                            in 6..7 -> 2
                            in 8..9 -> 3
                            in 10..11 -> 4
                            in 12..13 -> 5
                            in 14..15 -> 6
                            in 16..17 -> 7
                            else -> 8
                        }]
                }

                estimate += average.toInt()
            }

            // Each token adds its bucket average, or fixed 250 and 2000 for the pause markers, and
            // then 200 is added per comma or hyphen and 300 per period. Example: "Hello, world."
            // with averages of 300 for bucket 1 and 350 for bucket 2 gives 300 + 350 + 200 + 300 =
            // 1150.
            return estimate + ((words.commaCount + words.hyphenCount) * 200) + (words.periodCount * 300)
        }
    }
}
