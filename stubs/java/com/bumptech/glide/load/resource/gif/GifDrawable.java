// Stand-in for Glide's com.bumptech.glide.load.resource.gif.GifDrawable (Glide is served by no registry). Written
// from the app's calls: it holds the encoded GIF and draws its first frame (decoded by BitmapFactory).
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

public final class GifDrawable extends Drawable {
    private final ByteBuffer buffer;
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GifDrawable(ByteBuffer buffer) {
        this.buffer = buffer;
        byte[] bytes = ByteBufferUtil.toBytes(buffer);
        this.firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The encoded GIF, as loaded. */
    public ByteBuffer getBuffer() {
        return buffer.asReadOnlyBuffer();
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame != null ? firstFrame.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame != null ? firstFrame.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
