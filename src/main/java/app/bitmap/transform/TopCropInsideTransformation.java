/*
 * Scales a bitmap to fill the requested size while keeping its aspect ratio. A relatively wider
 * source is fitted to the target height and centered horizontally; otherwise it is fitted to the
 * width and anchored at the top, so the lower part is cut off. The shared id bytes, equals and
 * hashCode give every instance one identity in Glide's caches.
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

public final class TopCropInsideTransformation extends BitmapTransformation {
    public static final Paint paint;
    public static final byte[] idBytes = "PR_TopCropInsideTransformation".getBytes(Key.CHARSET);

    static {
        // Flags 6 combine FILTER_BITMAP_FLAG and DITHER_FLAG, which smooth the scaled drawing.
        paint = new Paint(6);
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int i, int i2) {
        if (bitmap.getWidth() == i && bitmap.getHeight() == i2) {
            return bitmap;
        }
        float f = 0.0f;
        float height;
        Matrix matrix = new Matrix();
        // Cross-multiplying compares the aspect ratios without division. For a 400x200 source into
        // 100x100, 40000 > 20000, so the scale is 0.5 and the offset is (100 - 200) * 0.5 = -50.
        // Adding 0.5 and casting truncates that to -49. For a 100x400 source the test fails: the
        // scale is 1 and the top 100 rows remain.
        if (bitmap.getWidth() * i2 > bitmap.getHeight() * i) {
            height = ((float) i2) / ((float) bitmap.getHeight());
            f = (((float) i) - ((float) bitmap.getWidth()) * height) * 0.5f;
        } else {
            int width = bitmap.getWidth();
            height = ((float) i) / ((float) width);
        }
        matrix.setScale(height, height);
        matrix.postTranslate((float) ((int) (f + 0.5f)), 0.0f);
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
        return obj instanceof TopCropInsideTransformation;
    }

    @Override
    public final int hashCode() {
        return -700253587;
    }
}
