/*
 * Page media block that positions a video view over its scaled layout rect. While attached and not
 * playing, draw only updates the view's margins and size and skips normal drawing. Otherwise it
 * recomputes videoRect, gives it to the view as bounds, and draws the base block. layoutIn moves
 * the view into a container and clears attached; reset restores parent-filling params while
 * playback is active.
 */
package app.article;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

import app.ui.callbacks.RichMediaVideoData;

import com.evsanor.pressreader.android.view.BaseVideoView;

public final class VideoBlock extends ItemBase
{

    public RectF videoRect;
    public BaseVideoView videoView;
    public RichMediaVideoData playbackInfo;
    public boolean playing;
    public VideoViewListener viewListener;
    public boolean attached;

    @Override
    public final void layoutIn(ViewGroup container)
    {
        if (videoView != null)
        {
            container.removeView(videoView);
            videoView.attachContainer(container);
        }
        attached = false;
    }

    @Override
    public final void draw(Canvas canvas, float scale, RectF rect)
    {
        if (attached && (videoView == null || !videoView.isPlaybackActive()))
        {
            // Keep the attached video view aligned with the scaled block
            if (videoView != null)
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                params.width = (int) (layoutRect.width * scale);
                params.height = (int) (layoutRect.height * scale);
                params.leftMargin = (int) rect.left;
                // For audio the top margin is rect.bottom - top + height, so bottom 500, top 100,
                // height 40 gives 440; other media use rect.top.
                params.topMargin = (int) (mediaType == PageMedia.MediaType.audio ? rect.bottom - layoutRect.top + layoutRect.height : rect.top);
                videoView.setLayoutParams(params);
            }
            return;
        }
        // videoRect must already exist, since its fields are written in place.
        videoRect.left = rect.left;
        videoRect.top = rect.top;
        videoRect.right = rect.left + layoutRect.width * scale;
        videoRect.bottom = rect.top + layoutRect.height * scale;
        if (videoView != null)
        {
            videoView.setBounds(videoRect);
        }
        super.draw(canvas, scale, rect);
    }

    @Override
    public final boolean hasOverlay(ViewGroup container)
    {
        // Requires videoView to be set whenever playing is true; the view is then moved into the
        // container and a redraw queued.
        if (playing && videoView.getAttached())
        {
            layoutIn(container);
            container.postInvalidate();
            return true;
        }
        return false;
    }

    @Override
    public final void reset()
    {
        if (videoView != null && videoView.isPlaybackActive())
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = 0;
            // -1 is MATCH_PARENT, so the view fills its parent from the origin.
            params.width = -1;
            params.height = -1;
            videoView.setLayoutParams(params);
        }
    }
}
