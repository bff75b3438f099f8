package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

/** The view binding of R.layout.view_playback_controls: the radio player's playback controls. */
public final class PlayerState implements ViewBinding {
    public final View root;
    public final ImageView nextButton;
    public final ImageView playButton;
    public final ImageView prevButton;
    public final ImageView rewindButton;
    public final ImageView skipForwardButton;
    public final ImageView speedButton;
    public final ProgressBar statusProgress;

    public PlayerState(View root, ImageView nextButton, ImageView playButton, ImageView prevButton,
            ImageView rewindButton, ImageView skipForwardButton, ImageView speedButton,
            ProgressBar statusProgress) {
        this.root = root;
        this.nextButton = nextButton;
        this.playButton = playButton;
        this.prevButton = prevButton;
        this.rewindButton = rewindButton;
        this.skipForwardButton = skipForwardButton;
        this.speedButton = speedButton;
        this.statusProgress = statusProgress;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
