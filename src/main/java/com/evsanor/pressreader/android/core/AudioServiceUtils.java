/*
 * Pauses and resumes one MediaPlayer in response to system audio focus changes. Only one focus
 * listener is kept, in a static field, and a new request abandons the previous one first. Every
 * focus event starts or pauses the player and then notifies the optional listener. Both public
 * methods do nothing at API level 7 or below, where the audio focus API does not exist.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

public class AudioServiceUtils {

	public interface AudioServiceListener {
		void audioServiceMediaPlayerStateChanged(MediaPlayer mediaPlayer);
	}

	/**
	 * A single slot shared by the whole process; it must hold the registered listener so that
	 * abandonAudioFocus can unregister exactly that listener.
	 */
	private static AudioManager.OnAudioFocusChangeListener sListener;

	public static void requestAudioFocus(final Context context, final MediaPlayer mMediaPlayer, final AudioServiceListener audioServiceListener) {
		// The audio focus API was added in API level 8, so older devices skip it.
		if (Build.VERSION.SDK_INT > 7) {
			requestAudioFocusInternal(context, mMediaPlayer, audioServiceListener);
		}
	}

	private static void requestAudioFocusInternal(final Context context, final MediaPlayer mMediaPlayer, final AudioServiceListener audioServiceListener) {
		if (sListener != null) {
			// The previous listener is released before it is replaced; once the field is
			// overwritten, the old listener could no longer be passed to abandonAudioFocus.
			abandonAudioFocus(context);
		}
		sListener = new AudioManager.OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {
				if(mMediaPlayer != null) {
					try {
						switch (focusChange) {
						case AudioManager.AUDIOFOCUS_GAIN:
							// On gaining focus, playback resumes only if it is stopped, so a
							// player that is already playing is not started twice.
							if(!mMediaPlayer.isPlaying()){
								mMediaPlayer.start();	
							}
							break;
						case AudioManager.AUDIOFOCUS_LOSS:
							if(mMediaPlayer.isPlaying()){
								mMediaPlayer.pause();
							}
							break;
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
							if (mMediaPlayer.isPlaying()) {
								mMediaPlayer.pause();
							}
							break;
						// Can-duck is treated like a transient loss: a playing player is paused
						// until focus is gained again.
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
							if(mMediaPlayer.isPlaying()){
								mMediaPlayer.pause();	
							}
							break;
						// Any other focus code is treated as a gain and starts playback.
						default:
							if(!mMediaPlayer.isPlaying()){
								mMediaPlayer.start();	
							}
						break;
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					if(audioServiceListener != null) {
						audioServiceListener.audioServiceMediaPlayerStateChanged(mMediaPlayer);
					}
				}
			}
		};

		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(sListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

	}

	public static void abandonAudioFocus(final Context context) {
		if (Build.VERSION.SDK_INT > 7) {
			abandonAudioFocusInternal(context);
		}
	}

	private static void abandonAudioFocusInternal(final Context context) {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(sListener);
		// Cleared so the next request does not try to abandon a listener that is already gone.
		sListener = null;
	}

}
