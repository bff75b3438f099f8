/*
 * Callback for any object that accepts a bitmap to show as its image.
 */
package app.callbacks6;

import android.graphics.Bitmap;

public abstract interface BitmapTarget {

    public abstract void setViewImageBitmap(Bitmap bitmap);
}
