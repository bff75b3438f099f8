/*
 * Handles playback position updates. It reports rising progress milestones to analytics and marks
 * completion at 75 on the last item. It publishes the position and remaining time, and logs
 * throttled reading events while playing.
 */
package app.radio2

class ProgressListener(private val receiver: RadioPlayerViewModel) : Function1<Number, Unit> {
    override operator fun invoke(args: Number) {
        val position = args.toInt()
        with(receiver) {
            val progress = RadioPlayerViewModel.calculateProgress(playerController.duration.value, position)

            // Each milestone is reported once, because mProgress only rises until PositionListener
            // resets it.
            if (mProgress < progress) {
                mProgress = progress
                mCurrentlyPlayingArticleState?.mediaInfo?.let {
                    analytics.trackMediaProgress(it, receiver.hashCode().toString(), playerController.duration.value.toString(), progress.toString())
                }

                val playbackSource = mPlaybackSource
                // Completion is tracked only on the last item of the source, at the moment
                // progress first reaches 75.
                if (playbackSource != null && playbackSource.isLastItem() && progress == 75) {
                    mCurrentlyPlayingArticleState?.mediaInfo?.let {
                        analytics.trackMediaCompletion(it, receiver.hashCode().toString(), playerController.duration.value.toString())
                    }
                }
            }

            mActualProgress = position
            // Remaining time is 0 while the total is unknown, and is clamped at 0 otherwise. With
            // mTotalTime 185 and position 60, it is 125.
            val remainingTime = when {
                mTotalTime == 0 -> 0
                else -> maxOf(0, mTotalTime - mActualProgress)
            }
            mProgressFlow.r(position to remainingTime)

            // reading events are logged at most every 30 units of playback
            if (mIsPlay && position - mLastLoggedPosition >= 30) {
                // mLastLoggedPosition is zeroed by PlayerSubscriber on each article change. For
                // example, with the last log at 30, position 59 logs nothing and 60 logs and
                // becomes the new base.
                mLastLoggedPosition = position
                analytics.logArticleReadingEvent(
                    mCurrentlyPlayingArticleGuid.let { if (it.isEmpty()) null else it },
                    mReadingType,
                    position,
                    if (mTotalTime > 0) mTotalTime else null
                )
            }
        }
    }
}
