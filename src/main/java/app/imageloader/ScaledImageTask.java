/*
 * Loads the bitmap for cacheKey through PageMedia, scales it to targetWidth keeping its aspect
 * ratio, and delivers it, leaving the view's current image in place while loading.
 */
package app.imageloader;

import android.graphics.Bitmap;

import app.article.PageMedia;

import com.evsanor.pressreader.android.view.TouchImageView;

public final class ScaledImageTask extends BaseImageTask {
    public final String cacheKey;
    public final int targetWidth;

    public ScaledImageTask(TouchImageView imageView, String str, int size) {
        this.cacheKey = str;
        this.targetWidth = size;
        this.viewTarget.bind(imageView, str, false);
    }

    @Override
    public final void run() {
        Bitmap source = PageMedia.loadBitmap(this.cacheKey);
        if (source != null && this.targetWidth > 0) {
            // E.g. a 400 by 300 source and targetWidth 200 give scale 0.5 and height 150,
            // truncated to an int.
            float scale = (((float) this.targetWidth) * 1.0f) / ((float) source.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(source, this.targetWidth, (int) (((float) source.getHeight()) * scale), true);
            this.viewTarget.deliver(scaled, false);
        }
    }
}
