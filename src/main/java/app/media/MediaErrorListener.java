/*
 * Error listener for a RadioMediaPlayer's MediaPlayer: unknown errors reset the player and post a
 * message to the owner's handler, with a separate code when extra is -1.
 */
package app.media;

import android.media.MediaPlayer;
import android.os.Message;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final RadioMediaPlayer owner;

    public MediaErrorListener(RadioMediaPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        RadioMediaPlayer o = owner;
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -1) {
            mp.reset();
            o.getHandler().sendMessage(Message.obtain(null, 101));
            // Returning false makes MediaPlayer call its completion listener; other errors return
            // true without a reset.
            return false;
        }
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            mp.reset();
            o.getHandler().sendMessage(Message.obtain(null, 107));
            return false;
        }
        return true;
    }
}
