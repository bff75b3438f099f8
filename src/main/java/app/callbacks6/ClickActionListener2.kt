/*
 * Handles a click in one of two ways chosen by type, casting subject, target and payload to what
 * that branch needs. Type 0 toggles a player: it pauses a playing MediaPlayer through the
 * VideoView or calls the PlaybackStarter, and in both cases reports the tap through
 * analytics.trackIssueOpened. Any other type builds a CategoryListFilterItem from the
 * NewspaperFilter, the categories wrapped as HubItem.Category and the clicked view, which must not
 * be null.
 */
package app.callbacks6

import android.media.MediaPlayer
import android.view.View
import app.article.PageMedia
import catalog.filter.CategoryListFilterItem
import catalog3.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.VideoView
import publications.hub.FilterDataSource

class ClickActionListener2(
    val subject: Any?,
    val target: Any?,
    val payload: Any?,
    val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                if ((subject as MediaPlayer).isPlaying) {
                    (target as VideoView).run {
                        mPlayButton.setImageResource(android.R.drawable.ic_media_play)
                        mVideoView.pause()
                        // The floating play button comes back only for video, and only when
                        // isPlaybackActive reports false.
                        if (!isPlaybackActive() && !isAudio) {
                            mFloatPlayButton.visibility = View.VISIBLE
                        }
                    }
                } else {
                    (payload as VideoView.PlaybackStarter).start()
                }
                (target as VideoView).run {
                    analytics.trackIssueOpened(
                        if (isAudio) PageMedia.MediaType.audio else PageMedia.MediaType.video,
                        "pauseReStart",
                        analyticsData.issueDate,
                        analyticsData.issueSlug,
                        analyticsData.pageNumber
                    )
                }
            }
            else -> {
                (subject as FilterDataSource).apply {
                    stateLiveData.setValue(
                        CategoryListFilterItem(
                            target as NewspaperFilter,
                            ArrayList((payload as List<Category>).map { HubItem.Category(it) }),
                            v!!
                        )
                    )
                    // Cleared right after being set, so the item does not stay as the current
                    // value, and observers must accept null.
                    stateLiveData.setValue(null)
                }
            }
        }
    }

}
