/*
 * Reports to analytics that a piece of page media finished playing, once the MediaPlayer signals
 * completion.
 */
package app.callbacks6;

import android.media.MediaPlayer;

import com.evsanor.pressreader.android.view.VideoView;

import app.article.PageMedia;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoView videoView;

    public VideoCompletionListener(final VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VideoView view = videoView;
        // Sends a "complete" event typed as audio or video according to isAudio, with the issue
        // date, slug and page number held in the view's analyticsData.
        view.analytics.trackIssueOpened(
                view.isAudio ? PageMedia.MediaType.audio : PageMedia.MediaType.video,
                "complete",
                view.analyticsData.issueDate,
                view.analyticsData.issueSlug,
                view.analyticsData.pageNumber);
    }
}
