package app.audio;

import android.media.AudioManager;

// Forwards audio focus changes to the wrapped listener when one is set
public final class AudioFocusForwarder implements AudioManager.OnAudioFocusChangeListener {

    public final AudioFocusManager.FocusChangeListener listener;

    public AudioFocusForwarder(AudioFocusManager.FocusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // The null check runs on every callback, so constructing with null is legal and yields a
        // no-op listener.
        if (listener != null) {
            listener.onAudioFocusChange(focusChange);
        }
    }
}
