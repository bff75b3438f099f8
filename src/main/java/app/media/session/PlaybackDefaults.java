/*
 * Builds a shared empty playback state and empty metadata once, when the class loads. The state
 * has no active queue item (-1), and its update time is the elapsed-realtime clock read at that
 * moment. The metadata has an empty media ID and a duration of zero.
 */
package app.media.session;

import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;

public final class PlaybackDefaults {
    public static final PlaybackStateCompat emptyPlaybackState;
    public static final MediaMetadataCompat emptyMetadata;

    static {
        final ArrayList queueItems = new ArrayList<>();
        long actions = SystemClock.elapsedRealtime();
        emptyPlaybackState = new PlaybackStateCompat.Builder().setState(0, 0L, 0F, actions).setActiveQueueItemId(-1L).build();

        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("android.media.metadata.MEDIA_ID", "");
        builder.putLong("android.media.metadata.DURATION", 0L);
        emptyMetadata = builder.build();
    }
}
