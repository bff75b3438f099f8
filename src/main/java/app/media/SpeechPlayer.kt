/*
 * Adapts a text-to-speech engine to the same PlayerControls used for audio playback. prepare()
 * splits an article into spoken portions, and SpeechStats estimates the elapsed and total time in
 * ms from a timing model chosen by language and pace. load() must run first to create the
 * TextSpeaker, and prepare() then sets the locale, rebuilds the model and fills the engine's
 * portion list, which the stats share. Seeking and speed changes pause the engine, stamp the pause
 * time, update the stats and resume, and Callback's updates reach the handler as message 106.
 */
package app.media

import android.content.Context
import android.os.Handler
import android.os.Message
import app.di5.AppContainer
import app.issue.model.ArticleInfo
import app.speech.ReadingPace
import app.speech.SpeechStats
import app.speech.SpeechTimingModel
import app.speech.TextSpeaker
import app.speech.TextStatistics
import java.text.BreakIterator
import java.util.Locale
import java.util.UUID

class SpeechPlayer(val handler: Handler) : PlayerControls {
    /**
     * What the speaker reports to: this player, whose handler gets the state messages, and the
     * update sent each time a sentence starts.
     */
    class Callback(val speechPlayer: SpeechPlayer, val onUpdate: () -> Unit) {
        fun onSpeakStart() = onUpdate()
    }

    /**
     * Created by load(); calling any other method before it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var engine: TextSpeaker

    /**
     * Unlike reset(), this also shuts the engine down, and this player creates an engine only in
     * load().
     */
    override fun stop() {
        engine.pause()
        val engine = this.engine
        engine.sentences.clear()
        engine.currentIndex = 0
        engine.pause()
        this.engine.shutdown()
    }

    /**
     * Sets isStopped, which isPlaying() reports inverted, and stamps pausedTime for the stats
     * before pausing the engine.
     */
    override fun pause() {
        val engine = this.engine
        engine.isStopped = true
        engine.stats.pausedTime = System.currentTimeMillis()
        engine.pause()
    }

    override fun start() {
        engine.resume()
    }

    /**
     * Returns the elapsed reading time in ms as estimated by the stats, while getPosition returns
     * the estimated total.
     */
    override fun getDuration(): Long = engine.stats?.weightedTime?.toLong() ?: 0L

    /**
     * Treats volume as a speed percent. The pace is the ReadingPace whose value equals the
     * percent, else REGULAR, and a timing model built from that pace replaces the stats' model.
     * The stats are then re-advanced to the current portion, so the estimates follow the new
     * speed. The TTS rate is the engine's default rate scaled by the percent, so a default of 1.0
     * at 150 gives 1.5.
     */
    override fun setVolume(volume: Int) {
        val engine = this.engine
        engine.pendingRate = volume
        val languageCode = engine.locale?.language ?: Locale.ENGLISH.language
        val pace = ReadingPace.values().firstOrNull { it.value == volume } ?: ReadingPace.REGULAR
        val preferences = engine.context.getSharedPreferences("model_image", Context.MODE_PRIVATE)
        val model = SpeechTimingModel(languageCode, pace, preferences)
        val stats = engine.stats
        stats?.updateModel(model)
        stats?.advanceTo(engine.currentIndex)
        engine.callback.onSpeakStart()
        engine.tts.setSpeechRate(engine.defaultRate * 1.0f * volume / 100)
        // Runs the same steps as pause() and then resumes right away, so speech continues at the
        // new rate.
        engine.isStopped = true
        engine.stats.pausedTime = System.currentTimeMillis()
        engine.pause()
        engine.resume()
    }

    override fun getAudioSessionId(): Int = engine.pendingRate

    /**
     * Empties the portion list and rewinds to the first portion without shutting the engine down,
     * so prepare() can fill it again.
     */
    override fun reset() {
        val engine = this.engine
        engine.sentences.clear()
        engine.currentIndex = 0
        engine.pause()
    }

    override fun isPlaying(): Boolean = !engine.isStopped

    /**
     * Takes l as a target time in ms on the same scale as weightedTime. The engine is paused as in
     * pause() while the target portion is chosen and the stats are moved.
     */
    override fun seekTo(l: Long) {
        val engine = this.engine
        engine.isStopped = true
        engine.stats.pausedTime = System.currentTimeMillis()
        engine.pause()
        val stats = engine.stats
        // Picks the portion whose estimated start time lies closest to the requested position.
        val target: Int = if (stats != null) {
            // Without a timing model the current portion is kept, and without stats the seek goes
            // to the first portion.
            val coefficients = stats.model?.computeAverages()
            if (coefficients != null) {
                val position = stats.weightedTime.toLong()
                var span = 0L
                var step: Int
                // Forward, the span widens one portion at a time, each span being the estimated
                // time of the portions from the current one minus timeOffset. The loop stops when
                // position plus span reaches l or the last portion is hit, and the nearer of the
                // last two boundaries wins. Example: position 10000, l 14000 and spans of 3000
                // then 6000 give boundaries at 13000 and 16000; 13000 is nearer, so step is 1.
                if (l > position) {
                    var count = 0
                    var previousSpan = 0L
                    var reached = 0L
                    while (true) {
                        reached = position + span
                        if (reached >= l || stats.currentSentence + count >= stats.sentences.size - 1) {
                            break
                        }
                        count++
                        val index = stats.currentSentence
                        val next = SpeechStats.estimateTime(
                            TextStatistics(stats.sentences.subList(index, index + count).joinToString()),
                            coefficients
                        ) - stats.timeOffset
                        previousSpan = span
                        span = next
                    }
                    // Caps the step so that the target never goes past the last portion.
                    step = Math.min(count, stats.sentences.size - 1 - stats.currentSentence)
                    if (Math.abs(l - (position + previousSpan)) < Math.abs(l - reached)) {
                        step--
                    }
                } else {
                    // Backward, the same search runs toward earlier portions and stops at l or at
                    // the first portion. Example: position 10000, l 7000 and spans of 2000 then
                    // 5000 give 8000 and 5000; 8000 is nearer, so step is -1.
                    step = 0
                    var previousSpan = 0L
                    var reached = 0L
                    while (true) {
                        reached = position - span
                        if (reached <= l) {
                            break
                        }
                        val index = stats.currentSentence
                        if (index + step <= 0) {
                            break
                        }
                        step--
                        val next = SpeechStats.estimateTime(
                            TextStatistics(stats.sentences.subList(index + step, index).joinToString()),
                            coefficients
                        ) - stats.timeOffset
                        previousSpan = span
                        span = next
                    }
                    if (step < 0 && Math.abs(l - (position - previousSpan)) < Math.abs(l - reached)) {
                        step++
                    }
                }
                stats.currentSentence + step
            } else {
                stats.currentSentence
            }
        } else {
            0
        }
        engine.currentIndex = target
        if (stats != null) {
            // Estimates the time of the portions between the old and the new index and moves
            // weightedTime by that amount, up when going forward and down when going back; a
            // target of 0 sets it to 0 outright.
            val from = Math.min(target, stats.currentSentence)
            val to = Math.max(target, stats.currentSentence)
            val skipped = TextStatistics(stats.sentences.subList(from, to).joinToString())
            val forward = target > stats.currentSentence
            val coefficients = stats.model?.computeAverages()
            if (coefficients != null) {
                val span = SpeechStats.estimateTime(skipped, coefficients) - stats.timeOffset
                stats.weightedTime = if (target != 0) {
                    if (forward) span.toInt() + stats.weightedTime else stats.weightedTime - span.toInt()
                } else {
                    0
                }
                stats.advanceTo(target)
            }
        }
        // Notifies the handler so that the shown position updates, then resumes speaking from the
        // new index.
        engine.callback.onSpeakStart()
        engine.resume()
    }

    override fun getPosition(): Long = engine.stats?.estimatedDuration?.toLong() ?: 0L

    /**
     * Builds a new engine on each call, starting at the speed stored in user settings; its
     * callback posts message 106 to the handler.
     */
    override fun load(context: Context, previewAudioUrl: String, previewUseAudio: Boolean) {
        engine = TextSpeaker(
                context,
                previewAudioUrl,
                AppContainer.getInstance().userSettings.playbackSpeed,
                previewUseAudio,
                Callback(this) { handler.sendMessage(Message.obtain(null, 106)) }
        )
    }

    /**
     * The source article's subtitle serves as the language code for both the locale and the TTS
     * language. The model is rebuilt as in setVolume, from the engine's pendingRate, before the
     * portion list is replaced.
     */
    override fun prepare(context: Context, article: ArticleInfo) {
        val engine = this.engine
        val sourceArticle = article.sourceArticle
        val language = if (sourceArticle != null) sourceArticle.subtitle else "en"
        val locale = if (language != null) Locale(language) else Locale.ENGLISH
        engine.locale = locale
        engine.tts.setLanguage(locale)
        val languageCode = engine.locale?.language ?: Locale.ENGLISH.language
        val pace = ReadingPace.values().firstOrNull { it.value == engine.pendingRate } ?: ReadingPace.REGULAR
        val preferences = engine.context.getSharedPreferences("model_image", Context.MODE_PRIVATE)
        val model = SpeechTimingModel(languageCode, pace, preferences)
        val currentStats = engine.stats
        currentStats?.updateModel(model)
        currentStats?.advanceTo(engine.currentIndex)
        engine.callback.onSpeakStart()

        val source = sourceArticle!!
        engine.currentIndex = 0
        engine.started = false
        val portions = engine.sentences
        portions.clear()
        // Pause markers are queued as portions of their own: one before the headline, one after it
        // and one after each paragraph.
        portions.add("<article_pause>")
        source.getHeadline(true)?.text?.let { portions.add(it) }
        portions.add("<paragraph_pause>")
        val sentences = BreakIterator.getSentenceInstance(engine.locale)
        // Falls back from the article id to its long id, then to a random UUID.
        engine.utteranceId = source.displayTitle ?: source.title ?: UUID.randomUUID().toString()
        // Splits every paragraph into sentences that are spoken one by one.
        for (paragraph in source.collectText(true, true, false)) {
            // Each pair of BreakIterator boundaries is one sentence with its trailing space, so
            // "A. B." gives "A. " and "B.". An empty paragraph yields no sentences and adds only
            // its pause marker.
            sentences.setText(paragraph)
            var start = sentences.first()
            var end = sentences.next()
            while (end != BreakIterator.DONE) {
                portions.add(paragraph.substring(start, end))
                start = end
                end = sentences.next()
            }
            portions.add("<paragraph_pause>")
        }
        // stats.sentences becomes the same list object as engine.sentences, so clearing it in
        // reset() or stop() empties both. lastTimestamp is kept if it is already set, and the time
        // and index go back to zero.
        val stats = engine.stats
        if (stats != null) {
            stats.currentSentence = 0
            stats.sentences = portions
            if (stats.lastTimestamp == 0L) {
                stats.lastTimestamp = System.currentTimeMillis()
            }
            stats.weightedTime = 0
            stats.currentSentence = 0
        }
        stats?.advanceTo(engine.currentIndex)
        // A paused player stays paused on the new article; otherwise speaking begins.
        if (!engine.isStopped) {
            engine.resume()
        }
    }
}
