package app.imageloader;

import android.widget.ImageView;

import androidx.glance.appwidget.protobuf.h1_2;

import ep.odyssey.PdfDocument;

import app.library.LibraryItem;

import app.ui.callbacks.DeferredAction;

/**
 * {@link PdfThumbnailTask} variant that posts a completion callback
 * through the shared handler once rendering has finished.
 */
public final class ImageRenderTask extends PdfThumbnailTask {

    /** Callback to post after rendering completes. */
    public final DeferredAction callback;

    public ImageRenderTask(PdfDocument document, ImageView imageView,
                            LibraryItem issue, int pageIndex,
                            int desiredWidthPixels, DeferredAction callback) {
        super(document, imageView, issue, pageIndex, desiredWidthPixels);
        this.callback = callback;
    }

    /**
     * Run the thumbnail task, then post the callback through the shared
     * handler.
     */
    @Override
    public final void run() {
        // The callback is posted only after super.run() has returned. h1_2.g() is called before
        // posting to h1_2.b.
        super.run();
        h1_2.g();
        h1_2.b.post(callback);
    }
}
