/*
 * Keeps at most one music-stream focus request: requestFocus wraps the caller's listener, stores
 * the wrapper in focusListener and registers it, and abandonFocus unregisters that wrapper and
 * clears the field.
 */
package app.audio

import android.content.Context
import android.media.AudioManager

class AudioFocusManager {

    interface FocusChangeListener {
        fun onAudioFocusChange(focusChange: Int)
    }

    var focusListener: AudioFocusForwarder? = null

    fun requestFocus(context: Context, listener: FocusChangeListener) {
            // Releases a focus request that is still held before making a new one
            if(focusListener != null) abandonFocus(context)

            // Abandoning must pass this same wrapper object, because AudioManager matches focus
            // requests by listener instance.
            focusListener = AudioFocusForwarder(listener)
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
    }

    fun abandonFocus(context: Context) {
            focusListener?.let {
                (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(it)
            }
            focusListener = null
    }
}
