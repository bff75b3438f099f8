package com.evsanor.pressreader.android.view;

import android.graphics.Bitmap;

/**
 * A view that shows a loaded image (a newspaper thumbnail or its placeholder).
 */
public interface BitmapTarget {

    /** Shows {@code bitmap}; {@code isTempBitmap} marks an image that stands in until the full one comes, {@code tag} is its request. */
    void setImageBitmap(Bitmap bitmap, boolean isTempBitmap, Object tag);
}
