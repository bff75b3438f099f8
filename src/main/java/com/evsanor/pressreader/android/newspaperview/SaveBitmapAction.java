package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.functions.Action;

/**
 * Writes a rendered tile bitmap to its cache file (PNG, as the page's other cached images).
 */
public final class SaveBitmapAction implements Action {

    public final File file;
    public final Bitmap bitmap;

    public SaveBitmapAction(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
