package app.imageloader;

import com.evsanor.pressreader.android.core.MainHandler;
import android.widget.ImageView;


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
        // The callback is posted only after super.run() has returned. MainHandler.init() is called before
        // posting to MainHandler.mainHandler.
        super.run();
        MainHandler.init();
        MainHandler.mainHandler.post(callback);
    }
}
