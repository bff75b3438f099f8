/*
 * Handles the drawable produced by an image load for one puzzle title. When that drawable holds a
 * bitmap, it starts a background task on the bitmap and wires the task's result to a
 * PaletteCallback built from the fragment and image path, paired with the item position in a
 * SectionPosition. Failures and non-bitmap drawables are ignored.
 */
package app.puzzles;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bumptech.glide.load.engine.GlideException;

import java.util.concurrent.Executor;

import app.publications.ui.SectionPosition;

public final class BitmapLoadListener implements ha.g_2<Drawable> {
    /**
     * Position of the title in the list; it is carried into the SectionPosition so the callback
     * knows which item the result belongs to.
     */
    public final int index;
    public final PuzzleTitleFragment fragment;
    public final String imagePath;

    public BitmapLoadListener(int i, PuzzleTitleFragment puzzleTitleFragment, String str) {
        this.index = i;
        this.fragment = puzzleTitleFragment;
        this.imagePath = str;
    }

    /**
     * Receives a GlideException and deliberately does nothing, so a failed load leaves the title
     * as it was.
     */
    @Override // ha.g_2
    public final void c(GlideException p0) {
    }

    // Generates a palette from the loaded bitmap in the background.
    @Override // ha.g_2
    public final boolean g(Object obj) {
        Drawable resource = (Drawable) obj;
        // Only a BitmapDrawable can be analysed; any other Drawable type, or one whose bitmap is
        // null, falls through to return false.
        BitmapDrawable bitmapDrawable = resource instanceof BitmapDrawable ? (BitmapDrawable) resource : null;
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                String replacedAssetImagePath = this.imagePath;
                PuzzleTitleFragment puzzleTitleFragment = this.fragment;
                int position = this.index;
                PaletteCallback callback = new PaletteCallback(0, puzzleTitleFragment, replacedAssetImagePath);
                Bitmap[] bitmapArr = new Bitmap[1];
                j6.b_2.b_3 builder = new j6.b_2.b_3(bitmap);
                SectionPosition sectionPosition = new SectionPosition(callback, position);
                AsyncTask<Bitmap, Void, j6.b_2> task = new j6.c_2(builder, sectionPosition);
                Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                // The single task argument is read back from the builder's a field, not the local
                // bitmap, before the task is queued on the shared AsyncTask thread pool.
                bitmapArr[0] = builder.a;
                task.executeOnExecutor(executor, bitmapArr);
                // Every path returns false, so this listener never reports the resource as
                // consumed.
                return false;
            }
            return false;
        }
        return false;
    }
}
