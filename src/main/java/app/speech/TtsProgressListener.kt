/*
 * Handles TextToSpeech utterance callbacks for TextSpeaker. A finished utterance moves on to the
 * next sentence or reports the end. The first start is reported once. Each word's range start is
 * timed to feed SpeechStats.
 */
package app.speech

import android.os.Message
import android.speech.tts.UtteranceProgressListener

internal class TtsProgressListener(private val speaker: TextSpeaker) : UtteranceProgressListener() {
    override fun onDone(utteranceId: String) {
        if (speaker.speaking) {
            speaker.currentIndex++
        }

        speaker.stats.currentSentence = speaker.currentIndex

        if (!speaker.isStopped) {
            // The end message is sent only when a spoken utterance brought the index to the list
            // size. Otherwise speakNext runs, and it does nothing past the last sentence.
            if (speaker.currentIndex == speaker.sentences.size && speaker.speaking) {
                speaker.callback.speechPlayer.handler.sendMessage(
                    Message.obtain(null, 102))
            } else {
                speaker.speakNext()
            }
        }
    }

    @Deprecated("")
    override fun onError(utteranceId: String) {}
    override fun onStart(utteranceId: String) {
        if (!speaker.started) {
            speaker.started = true
            speaker.callback.speechPlayer.handler.sendMessage(
                Message.obtain(null, 105))
        }
    }

    override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
        super.onRangeStart(utteranceId, start, end, frame)
        val stats = speaker.stats
        val currentTime = System.currentTimeMillis()
        val time = currentTime - (stats.lastTimestamp + stats.pausedTime)
        stats.pausedTime = 0L
        // The pause is the time since the previous word start, minus any paused time, minus 300
        // when that word ended in punctuation, floored at zero. Example: 450 ms after a word
        // ending in a comma gives 150.
        val pause = Math.max(time - if (stats.endsWithPunctuation) 300 else 0, 0L)

        stats.weightedTime += (time * (stats.model?.speedFactor?.value ?: 1.0)).toInt()
        stats.pauseTime += pause
        stats.lastTimestamp = currentTime

        // The sample belongs to the word that just finished, before currentWord moves on, and goes
        // into both maps. advanceTo empties only samplesByWord.
        if (!stats.durationsByWord.containsKey(stats.currentWord)) {
            stats.durationsByWord[stats.currentWord] =
                mutableListOf(pause.toDouble())

            stats.samplesByWord[stats.currentWord] =
                mutableListOf(pause.toDouble())

        } else {
            stats.durationsByWord[stats.currentWord]?.add(pause.toDouble())
            stats.samplesByWord[stats.currentWord]?.add(pause.toDouble())
        }

        // An end at or past the sentence length is clamped to the last index, so the punctuation
        // lookup below stays in range.
        val finalStart = if (end >= stats.sentences[stats.currentSentence].length)
            stats.sentences[stats.currentSentence].length - 1 else end

        stats.currentWord =
            stats.sentences[stats.currentSentence].substring(start, finalStart)

        stats.endsWithPunctuation =
            stats.sentences[stats.currentSentence][finalStart] in stats.punctuation
    }
}
