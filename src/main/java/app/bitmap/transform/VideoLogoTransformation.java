/*
 * Crops the top of a bitmap to the target's aspect ratio and scales that region into a pooled
 * bitmap of the requested size. It then paints the video overlay onto the result through
 * ArticleImageUtils. There is no same-size shortcut, so every call draws into a fresh pooled
 * bitmap, and all instances share one cache identity.
 */
package app.bitmap.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import app.articles4.ArticleImageUtils;
import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class VideoLogoTransformation extends BitmapTransformation {
    public static final byte[] idBytes = "PR_AddVideoLogoTransformation".getBytes(Key.CHARSET);

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int i, int i2) {
        int width = bitmap.getWidth();
        Bitmap.Config config2 = bitmap.getConfig();
        if (config2 == null) {
            // ARGB_8888 is the fallback here, so a source with an unknown config keeps an alpha
            // channel.
            config2 = Bitmap.Config.ARGB_8888;
        }
        Bitmap result = pool.get(i, i2, config2);
        Canvas canvas = new Canvas(result);
        // The source rectangle spans the full width, and its height matches the target ratio,
        // truncated to int. A source 300 wide drawn into 200x100 takes its top 300x150 region and
        // stretches it to 200x100.
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, (int) ((((float) i2) * 1.0f) / ((float) i) * ((float) width))), new Rect(0, 0, i, i2), null);
        canvas.setBitmap(null);
        ArticleImageUtils.drawVideoOverlay(result);
        return result;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof VideoLogoTransformation;
    }

    @Override
    public final int hashCode() {
        return -551847925;
    }
}
