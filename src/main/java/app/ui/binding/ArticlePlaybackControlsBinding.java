package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for view_article_playback_controls: the listen, play/pause, rewind and skip buttons,
 * the buffering spinner and the timeline (time left, time played, seek bar).
 */
public final class ArticlePlaybackControlsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    public final ImageView listen;
    public final ImageView playPause;
    public final ImageView rewind15;
    public final ImageView skip15;
    public final ProgressBar status;
    public final TextView radioPlaybackLeft;
    public final TextView radioPlaybackPlayed;
    public final SeekBar radioPlaybackProgress;

    public ArticlePlaybackControlsBinding(@NonNull LinearLayout rootView, @NonNull ImageView listen, @NonNull ImageView playPause, @NonNull ImageView rewind15, @NonNull ImageView skip15, @NonNull ProgressBar status, @NonNull TextView radioPlaybackLeft, @NonNull TextView radioPlaybackPlayed, @NonNull SeekBar radioPlaybackProgress) {
        this.rootView = rootView;
        this.listen = listen;
        this.playPause = playPause;
        this.rewind15 = rewind15;
        this.skip15 = skip15;
        this.status = status;
        this.radioPlaybackLeft = radioPlaybackLeft;
        this.radioPlaybackPlayed = radioPlaybackPlayed;
        this.radioPlaybackProgress = radioPlaybackProgress;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
