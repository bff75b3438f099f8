/*
 * Turns media-session playback states into changes to the view model's UI state and play flag.
 * Buffering sets loading. Paused and playing clear loading and set isPlaying and mIsPlay to match,
 * then notify the player. A pause can also report an automatic stop for the queued next article.
 * Any other state code changes nothing.
 */
package app.radio2

import android.support.v4.media.session.PlaybackStateCompat
import kotlinx.coroutines.flow.update

class PlaybackStateListener(private val receiver: RadioPlayerViewModel) : Function1<PlaybackStateCompat, Unit> {
    override operator fun invoke(args: PlaybackStateCompat) {
        with(receiver) {
            when (args.state) {
                android.support.v4.media.session.PlaybackStateCompat.STATE_NONE -> {
                    // fails fast when a playback service instance is present
                    if (media.duration.PlaybackServiceHolder.getInstance() != null) {
                        throw NullPointerException()
                    }
                }

                android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING -> {
                    if (media.duration.PlaybackServiceHolder.getInstance() == null) {
                        throw NullPointerException()
                    }
                    // Loading stays true until a paused or playing state clears it.
                    mUiState.update { it.copy(loading = true) }
                }

                android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED -> {
                    mUiState.update { it.copy(isPlaying = false, loading = false) }
                    mIsPlay = false
                    player.onPaused()

                    // An empty guid counts as null, so a pending mNextGuid never matches when no
                    // article is playing.
                    val currentGuid = mCurrentlyPlayingArticleGuid.let { if (it.isEmpty()) null else it }
                    // A pause while the queued next article is current is reported as an automatic
                    // stop. Its position is mTotalTime when positive, else mActualProgress: with
                    // mTotalTime 0 and mActualProgress 42, the position sent is 42.
                    if (mNextGuid != null && mNextGuid == currentGuid) {
                        sendPlayerEvent(
                            action = app.analytics3.PlayerAnalytics.Action.Stop,
                            position = mTotalTime.let { if (it > 0) it else null } ?: mActualProgress,
                            auto = true
                        )
                        // Clearing both fields here means later pauses of the same article send no
                        // further automatic stop.
                        mNextGuid = null
                        mIsStopRequest = false
                    }
                }

                android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING -> {
                    mUiState.update { it.copy(isPlaying = true, loading = false) }
                    mIsPlay = true
                    if (media.duration.PlaybackServiceHolder.getInstance() == null) {
                        throw NullPointerException()
                    }
                    player.onPlaying()
                }
            }
        }
    }
}
