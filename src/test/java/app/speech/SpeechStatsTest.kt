package app.speech

import org.junit.Assert.assertEquals
import org.junit.Test

class SpeechStatsTest {
    @Test
    fun estimateAddsWordAveragesByLengthAndPausesForPunctuation() {
        // buckets 0..8 by word length (two characters each), 10 for numbers, 11 for the "*~%" marks
        val averages = Array(12) { (it + 1) * 100.0 }
        // words The (0), house (1), 42 (10), "done." (1); a comma and a hyphen add 200 each, a period 300
        assertEquals(100 + 200 + 1100 + 200 + 2 * 200 + 300, SpeechStats.estimateTime(TextStatistics("The house, 42 - done."), averages))
        assertEquals(250 + 2000, SpeechStats.estimateTime(TextStatistics("<paragraph_pause> <article_pause>"), averages))
    }
}
