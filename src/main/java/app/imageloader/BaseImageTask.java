/*
 * Base for image-loading tasks run on the image loader's pool. Each task binds one view through
 * its ViewTarget, checks isActive between slow steps, and hands its result to deliver, which posts
 * it to the view's thread. A task stays active only while it is not cancelled and its view still
 * carries the task's key in its tag, so a view reused for another image discards late results.
 * loadBitmap gives subclasses a cache-then-network decode.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import app.callbacks6.BitmapTarget;

import app.data.ApiRequest;

import app.cache.file.IoUtils;

import app.ui2.NetworkUtils;

import app.ui2.TaskExecutor;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class BaseImageTask extends TaskExecutor.CancellableTask {
    public final ViewTarget viewTarget = new ViewTarget();

    public final class ViewTarget {
        public Object key;
        public WeakReference<View> placeholder;
        /**
         * Held weakly so a pending task does not keep a detached view alive; a collected view
         * makes the target invalid.
         */
        public WeakReference<View> view;

        public final boolean isValid() {
            View target = view != null ? view.get() : null;
            return (target == null || key == null || !key.equals(target.getTag(R.id.add_comment))) ? false : true;
        }

        public final void bind(ImageView imageView, Object obj, boolean resetBitmap) {
            this.key = obj;
            this.view = new WeakReference<>(imageView);
            if (imageView != null) {
                // Writing the key into the view's tag is what lets a later bind of the same view,
                // with another key, invalidate this target.
                imageView.setTag(R.id.add_comment, obj);
            }
            if (resetBitmap) {
                // Clears the old image at once so it does not show while the new one loads.
                if (imageView instanceof BitmapTarget) {
                    ((BitmapTarget) imageView).setViewImageBitmap(null);
                } else if (imageView != null) {
                    imageView.setImageBitmap(null);
                }
            }
            if (this.placeholder != null && this.placeholder.get() != null) {
                this.placeholder.get().setVisibility(View.VISIBLE);
            }
        }

        public final void deliver(Bitmap bmp, boolean animate) {
            // A null bitmap is passed on only when animate is set, which subclasses use to show
            // the view with no image.
            if (!animate && bmp == null) {
                return;
            }
            if (!isValid() || cancelled.get()) {
                return;
            }
            View v = this.view.get();
            // Posted rather than applied directly because this runs on a worker thread; the
            // runnable checks validity again, since the view may be rebound before it runs.
            v.post(new ImageApplyRunnable(this, v, bmp));
        }

        final BaseImageTask owner() {
            return BaseImageTask.this;
        }
    }

    public final int targetHash() {
        // Tasks bound to the same view get the same value, which ImageLoadExecutor uses as the key
        // to replace an older task for that view.
        if (viewTarget.view != null && viewTarget.view.get() != null) {
            return viewTarget.view.get().hashCode();
        }
        return super.hashCode();
    }

    public final boolean isActive() {
        return this.viewTarget.isValid() && !cancelled.get();
    }

    // Decodes the cached file, or downloads it through a temporary file when it is missing.
    public final Bitmap loadBitmap(Service service, File file, String url) {
        try {
            if (isActive()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four, with no alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap;
                if (file.exists() && file.length() > 0L) {
                    try {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    } catch (Throwable e) {
                        logging.Logger.e(e);
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
                if (isActive()) {
                    if (bitmap != null) {
                        return bitmap;
                    }
                    if (NetworkUtils.isConnected()) {
                        // Downloading beside the cache file under a _tmp name means the cache file
                        // is written only by the copy below, never left half-downloaded.
                        File tmpFile = new File(file.getParent(), file.getName() + "_tmp");
                        if (ApiRequest.downloadContent(service, tmpFile, url)) {
                            if (!isActive()) {
                                return null;
                            }
                            try {
                                if (tmpFile.exists() && tmpFile.length() > 0L) {
                                    bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath(), options);
                                    IoUtils.copyFile(tmpFile, file, false);
                                }
                            } catch (Throwable e) {
                                logging.Logger.e(e);
                            }
                        }
                        // Removed whether the download succeeded or not.
                        tmpFile.delete();
                        if (isActive()) {
                            return bitmap;
                        }
                    }
                }
            }
            return null;
        } catch (Throwable e) {
            logging.Logger.e(e);
            return null;
        }
    }
}
