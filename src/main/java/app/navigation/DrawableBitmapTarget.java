package app.navigation;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import onboarding.BitmapCallback;

/**
 * Forwards each loaded bitmap to bitmapCallback; m ignores its drawable.
 */
public final class DrawableBitmapTarget extends ia.c_2 {
    public final BitmapCallback bitmapCallback;


    public DrawableBitmapTarget(int i, BitmapCallback bitmapCallback) {
        super(i);
        this.bitmapCallback = bitmapCallback;
    }

    @Override
    public final void j(Object obj, ja.b_2 transition) {
        // A resource that is not a Bitmap throws ClassCastException.
        Bitmap bitmap = (Bitmap) obj;
        bitmapCallback.invoke(bitmap);
    }

    @Override
    public final void m(Drawable drawable) {
    }
}
