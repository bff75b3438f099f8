/*
 * Scales a bitmap to exactly the requested width, keeping its aspect ratio. It draws the result
 * from the top-left corner into a pooled bitmap of the requested size, so whatever extends below
 * the target height is cut off. There is no horizontal centering. The id bytes, equals and
 * hashCode give all instances one cache identity for Glide.
 */
package app.bitmap.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class TopCropTransformation extends BitmapTransformation {
    public static final Paint paint;
    public static final byte[] idBytes = "PR_TopCropTransformation".getBytes(Key.CHARSET);

    static {
        paint = new Paint(6);
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int i, int i2) {
        if (bitmap.getWidth() == i && bitmap.getHeight() == i2) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Only the width decides the scale. A 200x600 source into 100x100 gives 0.5, which makes a
        // 100x300 image; only its top 100 rows fit.
        float width = ((float) i) / ((float) bitmap.getWidth());
        matrix.setScale(width, width);
        Bitmap result = pool.get(i, i2, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TopCropTransformation;
    }

    @Override
    public final int hashCode() {
        return -660349615;
    }
}
