package app.navigation;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.onboarding.TagCheckedImageCallback;

/**
 * Forwards each loaded bitmap to the callback; m ignores its drawable.
 */
public final class BitmapTarget extends ia.c_2 {
    public final TagCheckedImageCallback callback;

    public BitmapTarget(TagCheckedImageCallback imageLoadedCallback, int i) {
        super(i);
        this.callback = imageLoadedCallback;
    }

    @Override
    public final void j(Object obj, ja.b_2 transition) {
        // A resource that is not a Bitmap throws ClassCastException.
        Bitmap bitmap = (Bitmap) obj;
        callback.invoke(bitmap);
    }

    @Override
    public final void m(Drawable drawable) {
    }
}
