/*
 * Completes TextSpeaker's setup once the engine reports its init status. Any of these failures
 * pauses the speech player, sends it two messages and shuts the engine down: a failed init, or a
 * missing or unsupported language when English is not forced. Otherwise the rate is applied, the
 * latch is released, and playback resumes unless the speaker is stopped.
 */
package app.speech

import android.os.Message
import android.speech.tts.TextToSpeech

internal class TtsInitListener(private val speaker: TextSpeaker) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        if (status != TextToSpeech.SUCCESS) {
            speaker.callback.speechPlayer.apply {
                pause()
                handler.sendMessage(Message.obtain(null,
                    105))
                handler.sendMessage(Message.obtain(null,
                    103))
            }
            speaker.shutdown()
        } else {
            val result: Int = try {
                speaker.tts.setLanguage(speaker.locale)
            } catch (ex: Throwable) {
                logging.Logger.e(ex)
                // An exception from setLanguage is treated as an unsupported language.
                TextToSpeech.LANG_NOT_SUPPORTED
            }

            if (!speaker.forceEnglish && (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                speaker.shutdown()

                speaker.callback.speechPlayer.apply {
                    pause()
                    handler.sendMessage(Message.obtain(null,
                        105))
                    handler.sendMessage(Message.obtain(null,
                        104))
                }
            } else {
                with(speaker){
                    tts.setSpeechRate((defaultRate * 1f) * speechRate / 100)
                    tts.stop()
                    // The latch is released before resume because resume and speakNext only use
                    // the engine once its count is zero.
                    readyLatch.countDown()
                    if (!isStopped) {
                        resume()
                    }
                }
            }
        }
    }
}
