/*
 * The constructor fixes the output size. A positive thumbWidth sets the width and derives the
 * height from the bounds' aspect ratio, capped at decodeHeight. Otherwise twice the bounds are
 * used. loadData does all the work synchronously and calls the callback exactly once.
 */
package app.pdf2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.article.Article2;
import app.article.LayoutRect;
import app.article.Page;

import app.articles4.ArticleImageUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import logging.Logger;

import com.bumptech.glide.load.DataSource;

import ep.odyssey.PdfDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Renders a page slice from the PDF document, falling back to the cached page image,
 * and delivers it to Glide as a PNG stream.
 */
public final class PdfPageStreamFetcher implements DataFetcher<InputStream> {
    public final PdfModel model;

    public final int targetWidth;
    public final int targetHeight;

    public PdfPageStreamFetcher(PdfModel model, int thumbWidth, int decodeHeight) {
        this.model = model;
        if (thumbWidth > 0) {
            this.targetWidth = thumbWidth;
            LayoutRect bounds = model.image.bounds;
            // For example, bounds 300x450 and thumbWidth 200 give 450*200/300 = 300, then limited
            // to decodeHeight.
            this.targetHeight = Math.min(decodeHeight, bounds.height * thumbWidth / bounds.width);
        } else {
            LayoutRect bounds = model.image.bounds;
            // Without a thumb width the output is twice the bounds, e.g. 300x450 becomes 600x900.
            this.targetWidth = bounds.width * 2;
            this.targetHeight = bounds.height * 2;
        }
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Nothing is held between loads, so there is nothing to release or interrupt here.
     */
    @Override
    public final void cleanup() {

    }

    @Override
    public final void cancel() {

    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        PdfModel model = this.model;
        int width = targetWidth;
        Article2 image = model.image;
        // The slice drops a 2-unit border on each side, so the width minus 4 is scaled. For
        // example, width 600 over bounds width 304 gives 2.0.
        float scale = width * 1.0F / (image.bounds.width - 4);
        Bitmap bitmap = Bitmap.createBitmap(width, targetHeight, Bitmap.Config.RGB_565);
        Page page = image.section.sourceInfo;
        PdfDocument document = model.getPdfDocumentController().getDocument(page.index);
        boolean done;
        if (document != null) {
            // Offsets skip the 2-unit border and are clamped at zero.
            int left = Math.max(0, (int) ((image.bounds.left + 2) * scale));
            int top = Math.max(0, (int) ((image.bounds.top + 2) * scale));
            LayoutRect bounds = image.bounds;
            done = document.renderPageSliceToBitmap(bitmap, page.index, left, top, bounds.width - 4, bounds.height - 4, scale, scale);
        } else {
            done = false;
        }

        if (!done) {
            // fall back to the cropped page image from the cache
            try {
                // The cache density is scale times 100, so a scale of 4.0 gives 400 and the HD
                // archive path; any other value uses the standard crop.
                File file = ArticleImageUtils.getOrCreateCachedImage((int) (scale * 100.0F), image);
                if (file != null && file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A failed decode leaves done false, and the load fails below.
                    done = bitmap != null;
                } else {
                    Logger.tree.error("Loading image from cache failed");
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        if (done) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG ignores the quality value. The whole image is buffered in memory before Glide
            // reads it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            InputStream bis = new ByteArrayInputStream(stream.toByteArray());

            callback.onDataReady(bis);
        } else {
            callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
        }
    }
}
