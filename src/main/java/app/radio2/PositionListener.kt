/*
 * Handles duration updates for the current media. A positive duration triggers media-start
 * analytics on the first item, or resume analytics otherwise when the milestone is 75. It then
 * stores the duration and clears the milestone.
 */
package app.radio2

import kotlinx.coroutines.flow.update

class PositionListener(private val receiver: RadioPlayerViewModel) : Function1<Number, Unit> {
    override operator fun invoke(args: Number) {
        val newProgress = args.toInt()
        with(receiver) {
            // A zero or negative duration leaves all state untouched.
            if (newProgress > 0) {
                mPlaybackSource?.let { playbackSource ->
                    if (playbackSource.isFirstItem()) {
                        mCurrentlyPlayingArticleState?.mediaInfo?.let {
                            analytics.trackMediaStart(it, receiver.hashCode().toString(), playerController.duration.value.toString())
                        }
                    } else if (!playbackSource.isFirstItem() && mProgress == 75) {
                        mCurrentlyPlayingArticleState?.mediaInfo?.let {
                            analytics.trackMediaResume(it, receiver.hashCode().toString(), playerController.duration.value.toString())
                        }
                    }
                }
                // duration arrives in milliseconds, stored in seconds
                mTotalTime = newProgress / 1000
                // Resetting the milestone lets ProgressListener report progress again for the new
                // media.
                mProgress = 0
                mUiState.update { it.copy(totalTime = mTotalTime) }
            }
        }
    }
}
