package app.stats

import app.stats.model.StatsBatch
import app.stats.model.StatsEntry
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

class UsageTracker(val sink: StatsUploader?, val batch: StatsBatch?) {
    var page: StatsEntry? = null

    /** The open entry, under the name the article flow sets it by. */
    var entry: StatsEntry?
        get() = page
        set(value) {
            page = value
        }
    var startTime: Long = System.currentTimeMillis()
    var resumeTime: Long = 0
    var activeTime: Long = 0
    val minDuration: Lazy<Int> = lazy(StatsDefaults(0))

    /** The book reader's current reading ranges (set after each flush when the visible locators change). */
    var currentState: app.stats.model.RangeState? = null

    /** When the book reader last reported its visible locators (ms). */
    var lastUpdateTime: Long = 0

    /**
     * The open entry is ended first so it can join the batch. An empty batch is not sent.
     */
    fun flush() {
        endEntry()
        batch?.run {
            if (!entries.isNullOrEmpty()) {
                sink?.send(this)
            }
        }
    }

    /** Called when the screen goes away: the open entry ends and the batch is sent. */
    fun release() = flush()

    fun endEntry(){
        if (page != null) {
            val last = System.currentTimeMillis()
            // Clamped at 0 if the clock moved back. For example, start 1000 and end 6000 give 5000
            // ms.
            val duration = max(last - startTime, 0L)

            // Entries shorter than the minimum duration are dropped.
            if (duration - minDuration.value < 0L) {
                // State is reset as on a normal end, so the next entry starts clean.
                page = null
                resumeTime = 0
                activeTime = 0
                return
            }

            page?.startDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(startTime)
            page?.duration = duration
            page?.activeTime = duration - activeTime

            val currentBatch = batch!!
            val currentEntry = page!!
            // Entries under one second are ended but never added.
            if (currentEntry.duration >= 1000L) {
                currentBatch.entries.add(currentEntry)
            }
            // At 30 entries, a clone is sent and the live list is emptied.
            if (currentBatch.entries.size >= 30) {
                sink?.send(currentBatch.clone())
                currentBatch.entries.clear()
            }

            page = null
            resumeTime = 0
            activeTime = 0
        }
    }

    fun resume() {
        resumeTime = System.currentTimeMillis()
    }
    /** The reader going away for a while (a detached screen): active time stops counting until [resume]. */
    fun stop() = pause()

    fun pause() {
        // A resumeTime of 0 means not resumed, so a second pause adds nothing.
        if (resumeTime > 0L) {
            val changedActiveTime = (System.currentTimeMillis() - resumeTime)
            activeTime += max(changedActiveTime, 0L)
            resumeTime = 0L
        }
    }
}
