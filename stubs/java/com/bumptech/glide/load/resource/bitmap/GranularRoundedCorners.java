// Stand-in for Glide's com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners (Glide is served by no
// registry). Written from the app's calls.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** Rounds each corner by its own radius in pixels (top left, top right, bottom right, bottom left). */
public final class GranularRoundedCorners extends BitmapTransformation {
    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    public GranularRoundedCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return round(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft);
    }

    static Bitmap round(BitmapPool pool, Bitmap source, float tl, float tr, float br, float bl) {
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new float[] {tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("GranularRoundedCorners" + topLeft + "," + topRight + "," + bottomRight + "," + bottomLeft)
                .getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GranularRoundedCorners)) {
            return false;
        }
        GranularRoundedCorners other = (GranularRoundedCorners) o;
        return other.topLeft == topLeft && other.topRight == topRight && other.bottomRight == bottomRight
                && other.bottomLeft == bottomLeft;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new float[] {topLeft, topRight, bottomRight, bottomLeft});
    }
}
