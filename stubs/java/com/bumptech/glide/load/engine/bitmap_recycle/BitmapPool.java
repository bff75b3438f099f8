// Stand-in for Glide's com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool (Glide is served by no registry).
// Written from the app's calls. The stand-in reuses nothing: each get makes a new bitmap.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public class BitmapPool {
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
    }
}
