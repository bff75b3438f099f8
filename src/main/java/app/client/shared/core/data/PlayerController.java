package app.client.shared.core.data;

import android.media.MediaPlayer;

/**
 * The media player of an article page (its audio or video): the page sets the player it plays
 * through, and release() frees it when the page goes.
 */
public class PlayerController {
    public MediaPlayer player;

    public void release() {
        MediaPlayer player = this.player;
        this.player = null;
        if (player != null) {
            player.release();
        }
    }
}
