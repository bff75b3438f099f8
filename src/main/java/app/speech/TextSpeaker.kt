/*
 * Reads sentences aloud one at a time through TextToSpeech and keeps SpeechStats current for a
 * remaining-time estimate. The engine starts asynchronously. TtsInitListener sets the language and
 * rate and then releases readyLatch, and until then speakNext and pause leave the engine alone.
 * After that, TtsProgressListener advances currentIndex on each finished utterance and calls
 * speakNext again, so playback continues until stopped or the list ends.
 */
package app.speech

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import app.media.SpeechPlayer
import java.util.Locale
import java.util.concurrent.CountDownLatch

internal class TextSpeaker(
    val context: Context,
    language: String,
    val speechRate: Int,
    val forceEnglish: Boolean,
    val callback: SpeechPlayer.Callback
) {

    var currentIndex = 0
    val sentences = ArrayList<String>()
    val params = Bundle()
    var utteranceId: String? = null
    var locale: Locale? = if (forceEnglish) Locale.ENGLISH else {
        when {
            !TextUtils.isEmpty(language) -> Locale(language)
            else -> Locale.ENGLISH
        }
    }
    var pendingRate = speechRate
    val stats: SpeechStats
    val tts: TextToSpeech
    val readyLatch = CountDownLatch(1)
    /**
     * This is the system default rate as a factor, so 100 becomes 1.0; it is later multiplied by
     * speechRate / 100.
     */
    val defaultRate =
        Settings.Secure.getInt(context.contentResolver, Settings.Secure.TTS_DEFAULT_RATE, 100) / 100f
    var isStopped = false
    var speaking = false
    var started = false


    init {
        // A rate matching no pace, such as 120, falls back to REGULAR, while 150 picks FAST.
        val pace = ReadingPace.values().find { it.value == speechRate } ?: ReadingPace.REGULAR
        val model = SpeechTimingModel(
            locale?.language ?: Locale.ENGLISH.language,
            pace,
            context.getSharedPreferences("model_image", Context.MODE_PRIVATE)
        )
        stats = SpeechStats().apply {
            updateModel(model)
        }

        tts = TextToSpeech(context, TtsInitListener(this), "com.google.android.tts")
        tts.setOnUtteranceProgressListener(TtsProgressListener(this))
    }

    fun resume() {
        isStopped = false
        if (stats.pausedTime != 0L) {
            // A nonzero stored value is replaced by the time elapsed since it, which the next
            // onRangeStart subtracts from the word's measured time and then resets.
            stats.pausedTime = System.currentTimeMillis() - stats.pausedTime
        }

        if (readyLatch.count == 0L) {
            speakNext()
        }
    }

    fun speakNext() {
        if (sentences.isNotEmpty() && !isStopped && readyLatch.count == 0L && currentIndex < sentences.size) {
            val nextStr = sentences[currentIndex]
            stats.pauseTime = 0L
            stats.advanceTo(currentIndex)
            callback.onSpeakStart()

            when {
                nextStr == "<paragraph_pause>" ->
                    tts.playSilentUtterance(250L, 0, utteranceId)
                nextStr == "<article_pause>" ->
                    tts.playSilentUtterance(2000L, 0, utteranceId)
                else ->
                    tts.speak(nextStr, 0, params, utteranceId)
            }

            speaking = true
        }
    }

    fun shutdown() {
        tts.shutdown()
    }

    fun pause() {
        // speaking is cleared before the stop, so any onDone arriving afterwards leaves
        // currentIndex alone, and resume repeats that sentence.
        speaking = false
        if (readyLatch.count == 0L) {
            tts.stop()
        }
    }
}
