package app.thumbnail;

import android.content.Context;

import com.evsanor.pressreader.android.view.AvatarView;

/**
 * Image loading helpers for recycled rows.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Drops the avatar's initials and picture before its row is bound again. */
    public static void clear(Context context, AvatarView view) {
        view.clear();
    }
}
