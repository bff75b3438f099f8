/*
 * Plays an article's audio URL through one Android MediaPlayer and reports state changes to the
 * handler as message codes. load() creates the player and a Wi-Fi lock, prepare() points the
 * player at article.audioUrl and prepares it asynchronously, and onPrepared() starts it or keeps
 * it paused, depending on the paused flag, before posting code 105. Completion posts code 102
 * unless a 107 message is pending, whether it comes from the player or is forced by limitTimer.
 * For a limited article the timer cuts playback at 15 seconds, and most player calls are wrapped
 * so that failures are logged instead of thrown.
 */
package app.media

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import app.di5.AppContainer
import logging.Logger
import app.issue.model.ArticleInfo
import playback.PlayerListener

class RadioMediaPlayer(val handler: Handler) : PlayerControls, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

    // Ends playback of a limited article once 15 seconds have been played.
    val limitTimer = object : CountDownTimer(16000, 500) {
        override fun onFinish() {}

        // Every 500 ms within a 16 s window, compares the current playback position with 15000 ms.
        // Once that is reached, it stops the player and runs onCompletion itself, so the handler
        // gets the same completion message as at the real end.
        override fun onTick(l: Long) {
            if (getDuration() >= 15000) {
                cancel()
                mediaPlayer?.stop()
                mediaPlayer?.let { onCompletion(it) }
            }
        }
    }

    /**
     * Read by onPrepared, so a pause() that arrives while preparation is still running keeps
     * playback from starting.
     */
    var paused: Boolean = false
    var mediaPlayer: MediaPlayer? = null
    var wifiLock: WifiManager.WifiLock? = null
    var article: ArticleInfo? = null
    var listener: PlayerListener? = null
    /**
     * Playback speed in percent, as last passed to setVolume, where 100 is normal speed;
     * getAudioSessionId returns this value.
     */
    var speed: Int = 100

    override fun getAudioSessionId(): Int = speed

    override fun isPlaying(): Boolean = try {
        mediaPlayer?.isPlaying ?: false
    } catch (e: Throwable) {
        Logger.error(e)
        false
    }

    /**
     * Returns 15000 for a limited article, so the reported length matches the playable limit.
     * Otherwise it returns the player's total duration in ms, or 0 without a player or on error.
     */
    override fun getPosition(): Long {
        if (isLongArticle()) return 15000
        return try {
            mediaPlayer?.duration?.toLong() ?: 0
        } catch (e: Throwable) {
            Logger.error(e)
            0
        }
    }

    override fun seekTo(l: Long) {
        // Seeks are ignored until the player reports a positive duration, which rules out the time
        // before preparation and after stop(). For a limited article the timer is restarted, so
        // its 16 s window begins again from the seek.
        if ((mediaPlayer?.duration ?: 0) > 0) {
            if (isLongArticle()) {
                limitTimer.cancel()
                limitTimer.start()
            }
            try {
                mediaPlayer?.seekTo(l.toInt())
            } catch (e: Throwable) {
                Logger.error(e)
            }
        }
    }

    /**
     * Cancels the timer first so that its tick cannot touch a released player, then releases the
     * player and the Wi-Fi lock and clears both, so the next load() builds fresh ones.
     */
    override fun stop() {
        limitTimer.cancel()
        try {
            mediaPlayer?.release()
        } catch (e: Throwable) {
            Logger.error(e)
        }
        mediaPlayer = null
        try {
            if (wifiLock?.isHeld == true) wifiLock?.release()
            wifiLock = null
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    override fun pause() {
        paused = true
        limitTimer.cancel()
        try {
            mediaPlayer?.pause()
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    override fun start() {
        paused = false
        // Only limited articles arm the timer, and each start() restarts its countdown.
        if (isLongArticle()) {
            limitTimer.start()
        }
        try {
            mediaPlayer?.start()
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    /**
     * Returns the current playback position in ms, which limitTimer compares with 15000; gives 0
     * without a player or on error.
     */
    override fun getDuration(): Long = try {
        mediaPlayer?.currentPosition?.toLong() ?: 0
    } catch (e: Throwable) {
        Logger.error(e)
        0
    }

    override fun reset() {
        try {
            mediaPlayer?.reset()
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }

    /**
     * True only when the article has a source article whose isReady() is false and the clip is
     * longer than 15000 ms; a null article or null source article makes the comparison with false
     * fail. Example: a 40000 ms clip whose isReady() is false is limited, while a 12000 ms clip is
     * not.
     */
    fun isLongArticle() = article?.sourceArticle?.isReady() == false && (mediaPlayer?.duration
        ?: 0) > 15000

    override fun load(context: Context, previewAudioUrl: String, previewUseAudio: Boolean) {
        // The player and Wi-Fi lock are created once and reused for later articles until stop().
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Keeps the CPU awake during playback with the screen off, while the Wi-Fi lock below
            // keeps the network up for the stream.
            mediaPlayer?.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Q and later use the low-latency lock mode, and older releases fall back to the
            // deprecated high-performance mode.
            wifiLock = wm.createWifiLock(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) WifiManager.WIFI_MODE_FULL_LOW_LATENCY
                else {
                    @Suppress("DEPRECATION")
                    WifiManager.WIFI_MODE_FULL_HIGH_PERF
                },
                "RadioMediaPlayer.WifiLock"
            )
            wifiLock?.acquire()
            mediaPlayer?.setOnErrorListener(MediaErrorListener(this))
            mediaPlayer?.setOnCompletionListener(this)
            mediaPlayer?.setOnPreparedListener(this)
            mediaPlayer?.setOnBufferingUpdateListener(this)
        }
    }

    /**
     * Does nothing to the player if load() has not run or stop() has released it. reset() returns
     * a used player to the idle state so that a new data source can be set, and clearing paused
     * lets onPrepared start playback.
     */
    override fun prepare(context: Context, article: ArticleInfo) {
        this.article = article
        this.paused = false
        mediaPlayer?.let {
            it.reset()
            it.setDataSource(context, Uri.parse(article.audioUrl))
            it.prepareAsync()
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer, i: Int) {}

    /**
     * When pause() came in during preparation, setting a non-zero speed can itself start a
     * MediaPlayer, so pause() is called again after setVolume.
     */
    override fun onPrepared(mp: MediaPlayer) {
        if (paused == false) start()
        setVolume(AppContainer.getInstance().userSettings.playbackSpeed)
        if (paused == true) pause()

        handler.sendMessage(Message.obtain(null, 105))
    }

    override fun onCompletion(mp: MediaPlayer) {
        // A pending 107 message suppresses the completion message 102; limitTimer also reaches
        // this method.
        if (!handler.hasMessages(107)) handler.sendMessage(Message.obtain(null, 102))
    }

    override fun setVolume(volume: Int) {
        speed = volume
        try {
            // Example: a volume of 150 gives a speed of 1.5f, and 75 gives 0.75f.
            mediaPlayer?.playbackParams = PlaybackParams().setSpeed(volume * 1f / 100)
        } catch (e: Throwable) {
            Logger.error(e)
        }
    }
}
