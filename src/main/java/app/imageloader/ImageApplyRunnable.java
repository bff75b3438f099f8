/*
 * Applies a delivered bitmap to its view on the view's thread, as posted by ViewTarget.deliver.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.callbacks6.BitmapTarget;

public final class ImageApplyRunnable implements Runnable {
    public final Bitmap bitmap;
    public final BaseImageTask.ViewTarget target;
    public final View view;

    public ImageApplyRunnable(BaseImageTask.ViewTarget vt, View v, Bitmap bmp) {
        this.target = vt;
        this.view = v;
        this.bitmap = bmp;
    }

    @Override
    public final void run() {
        // Checked again here because the view may have been rebound or the task cancelled after
        // posting; a stale result is then dropped.
        if (this.target.isValid() && !this.target.owner().cancelled.get()) {
            View view = this.view;
            if (view instanceof BitmapTarget) {
                ((BitmapTarget) view).setViewImageBitmap(this.bitmap);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(this.bitmap);
            }
            View view2 = this.view;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
            if (this.target.placeholder != null && this.target.placeholder.get() != null) {
                // The view becomes visible and the placeholder invisible, reversing what bind did
                // when loading began.
                this.target.placeholder.get().setVisibility(View.INVISIBLE);
            }
        }
    }
}
