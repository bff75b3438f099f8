/*
 * Runs its callback only for the audio-becoming-noisy broadcast and ignores any other intent,
 * including null.
 */
package app.media.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

class NoisyAudioReceiver(val onNoisy: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            onNoisy.invoke()
        }
    }
}
