/*
 * Lets callers reach an avatar ImageView and start activities for results.
 */
package app.web;

import android.content.Intent;
import android.widget.ImageView;

public interface AvatarHost {
    ImageView getAvatarView();

    void startActivityForResult(Intent intent, int requestCode);
}
