/*
 * Connects to a media browser service and republishes the session's state as LiveData for the UI.
 * Creating the object builds the browser and calls connect(). When onConnected runs, it creates
 * the controller, registers ControllerCallback and pushes the current metadata and playback state
 * through it. ControllerCallback then keeps playbackState, metadata, duration and position in
 * step, and turns named session events into flags or a timestamp. isConnected drops to false on
 * suspension, failure or session destruction.
 */
package app.media.session

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import kotlin.math.roundToInt

class MediaPlaybackViewModel(context: Context, mediaService: ComponentName) {

    /**
     * This stays null until onConnected runs. Until then, sendCommand does nothing.
     */
    private var mediaController: MediaControllerCompat? = null
    val controller: MediaControllerCompat? get() = mediaController
    val isConnected = MutableLiveData<Boolean>().apply { value = false }

    /** True once the media browser is connected, so the player can start on its own. */
    val autoPlayLive: androidx.lifecycle.LiveData<Boolean>
        get() = isConnected

    val playbackState = MutableLiveData<PlaybackStateCompat>().apply {
        value = PlaybackDefaults.emptyPlaybackState
    }
    val metadata = MutableLiveData<MediaMetadataCompat>().apply {
        value = PlaybackDefaults.emptyMetadata
    }
    val playerError = MutableLiveData<Boolean>().apply { value = false }
    val ttsInstalled = MutableLiveData<Boolean>()
    val languageInstallRequested = MutableLiveData<Boolean>()
    val duration = MutableLiveData<Int>()
    val position = MutableLiveData<Int>()
    val articleCompletedTime = MutableLiveData<Long>()

    /**
     * This is declared before browser because property initializers run top to bottom, and
     * browser's constructor receives this callback.
     */
    private val callback = ConnectionCallback(context)

    val browser: MediaBrowserCompat = MediaBrowserCompat(
            context,
            mediaService,
            callback,
            null
    ).apply { connect() }

    inner class ConnectionCallback(val context: Context) : MediaBrowserCompat.ConnectionCallback() {

        val controllerCallback = ControllerCallback()

        final override fun onConnected() {

            // Get a MediaController for the MediaSession.
            mediaController = MediaControllerCompat(context, browser.sessionToken).apply {
                registerCallback(controllerCallback)
            }
            // Replays the controller's current metadata and state through the same callback, so
            // the LiveData reflect the session at once instead of waiting for the next change.
            controllerCallback.onMetadataChanged(mediaController?.metadata)
            controllerCallback.onPlaybackStateChanged(mediaController?.playbackState)

            isConnected.postValue(true)
        }

        final override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        final override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }

    inner class ControllerCallback : MediaControllerCompat.Callback() {
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Holds the latest state seen by onPlaybackStateChanged. updatePosition reads it on every
         * tick, so a new state decides whether the loop continues.
         */
        private var playbackState: PlaybackStateCompat? = null

        final override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (metadata != null) {
                // METADATA_KEY_DURATION is in milliseconds and is narrowed to Int here. position,
                // by contrast, is published in seconds.
                duration.postValue(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt())
            }
            this@MediaPlaybackViewModel.metadata.postValue(if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == null) {
                // In case there is no metadata or no media id, provide empty.
                PlaybackDefaults.emptyMetadata
            } else {
                metadata
            })

        }

        final override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState = state
            if (state != null && state.state == PlaybackStateCompat.STATE_PLAYING) {
                updatePosition()
            }
            this@MediaPlaybackViewModel.playbackState.postValue(if (state == null) {
                // In case there is no playback state, provide empty.
                PlaybackDefaults.emptyPlaybackState
            } else {
                state
            })
        }

        final override fun onSessionDestroyed() {
            // A destroyed session is handled like a suspended connection, so isConnected drops to
            // false.
            callback.onConnectionSuspended()
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            event?.let {
                // These use setValue, which LiveData accepts only on the main thread, unlike the
                // postValue calls elsewhere. Unknown events are ignored.
                when (it) {
                    "SESSION_CHECK_TTS_INSTALLED" -> ttsInstalled.setValue(true)
                    "SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED" -> languageInstallRequested.setValue(true)
                    "SESSION_PLAYER_UNKNOWN_ERROR" -> playerError.setValue(true)
                    "SESSION_ARTICLE_COMPLETED" -> articleCompletedTime.setValue(SystemClock.elapsedRealtime())
                }
            }
        }

        fun updatePosition() {

            playbackState?.let { state ->
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    // Extrapolates from the last reported position. With position 5000 ms, speed
                    // 1.0 and 2500 ms since lastPositionUpdateTime, (5000 + 1.0 * 2500) / 1000 =
                    // 7.5, which roundToInt posts as 8.
                    val timePassed = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                    val newPosition = (state.position + state.playbackSpeed * timePassed) / 1000
                    position.postValue(newPosition.roundToInt())
                }
            }

            playbackState?.let { state ->
                when {
                    // While playing, the method reschedules itself on the main looper every
                    // second. Once the stored state is no longer playing, the next tick posts
                    // nothing and stops.
                    state.state == PlaybackStateCompat.STATE_PLAYING -> handler.postDelayed({
                        updatePosition()
                    }, 1000L)
                    state.state == PlaybackStateCompat.STATE_BUFFERING -> position.postValue(0)
                }
            }
        }
    }

    fun sendCommand(args: Bundle, command: String?) {
        mediaController?.run {
            // The empty check runs only when a controller exists, so a null or empty command
            // throws IllegalArgumentException only after connection.
            if (TextUtils.isEmpty(command)) {
                throw IllegalArgumentException("command must neither be null nor empty")
            }
            sendCommand(command!!, args, null)
        }
    }
}
