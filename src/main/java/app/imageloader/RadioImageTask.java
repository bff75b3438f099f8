/*
 * Loads a radio image for an ImageView. cacheKey names the cached file in the radio directory and
 * also serves as the download address. After a bitmap is handed to deliver, it posts onLoaded to
 * the main thread.
 */
package app.imageloader;

import com.evsanor.pressreader.android.core.MainHandler;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;


import app.ui2.StorageUtils;

import java.io.File;

public final class RadioImageTask extends BaseImageTask {
    public final String cacheKey;
    public final Runnable onLoaded;

    public RadioImageTask(ImageView imageView, String str, Runnable runnable) {
        this.cacheKey = str;
        this.onLoaded = runnable;
        this.viewTarget.bind(imageView, str, true);
    }

    @Override
    public final void run() {
        if (this.viewTarget.isValid()) {
            String fileName = ImageLoaderManager.cacheFileName(this.cacheKey);
            Bitmap decodeFile = null;
            File file = new File(StorageUtils.getSubdirectory("radio"), fileName);
            if (file.exists() && file.length() > 0) {
                decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            if (decodeFile == null) {
                // Passes no service, so loadBitmap downloads from cacheKey and writes the result
                // to the same cache file.
                decodeFile = loadBitmap(null, file, this.cacheKey);
            }
            if (this.viewTarget.isValid() && decodeFile != null) {
                this.viewTarget.deliver(decodeFile, false);
                // init is called before mainHandler is used; onLoaded is posted only when a bitmap
                // was handed to deliver.
                MainHandler.init();
                MainHandler.mainHandler.post(this.onLoaded);
            }
        }
    }
}
