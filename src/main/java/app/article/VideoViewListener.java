/*
 * Cancel listener for a video view, holding the block it belongs to.
 */
package app.article;

import com.evsanor.pressreader.android.view.BaseVideoView;

public final class VideoViewListener implements BaseVideoView.OnCancelListener
{
    public final VideoBlock block;

    public VideoViewListener(VideoBlock block)
    {
        this.block = block;
    }
}
