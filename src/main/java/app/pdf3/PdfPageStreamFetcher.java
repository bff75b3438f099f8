/*
 * Renders one PDF page to a PNG stream for Glide. The constructor fixes the target size. loadData
 * renders the page at its page size, scales the result to the target width, crops it from the
 * top-left corner, compresses it to PNG and gives the bytes to the callback. It reports a failure
 * instead when there is no document or the render returns false.
 */
package app.pdf3;

import android.graphics.Bitmap;

import app.article.LayoutRect;
import app.article.Page;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import ep.odyssey.PdfDocument;

import app.library.LibraryItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class PdfPageStreamFetcher implements DataFetcher<InputStream> {
    public final PdfPageCacheKey model;
    public final int height;
    public final int width;


    /**
     * A positive requested width takes both requested sizes as given. Otherwise both come from the
     * page bounds, even if the requested height was positive.
     */
    public PdfPageStreamFetcher(PdfPageCacheKey model, int requestedWidth, int requestedHeight) {
        this.model = model;
        if (requestedWidth > 0) {
            this.width = requestedWidth;
            this.height = requestedHeight;
            return;
        }
        LayoutRect bounds = model.pageInfo.bounds;
        this.width = bounds.width;
        this.height = bounds.height;
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Nothing needs releasing, because the stream handed out is built over an in-memory byte
     * array.
     */
    @Override // com.bumptech.glide.load.data.DataFetcher
    public final void cleanup() {
    }

    /**
     * A render already under way is not stopped and runs to its callback.
     */
    @Override // com.bumptech.glide.load.data.DataFetcher
    public final void cancel() {
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        PdfPageCacheKey pdfPageCacheKey = this.model;
        Page page = pdfPageCacheKey.pageInfo;
        LibraryItem libraryItem = page.publication;
        int width = this.width;
        int height = this.height;
        int pageWidth;
        int pageHeight;
        float scale;
        // With a publication, nonzero values from getPageFlags and getArticleCount serve as the
        // page width and height, and zero falls back to the page bounds. Scale maps page width
        // onto target width, so a target width of 600 on a page width of 1200 gives 0.5.
        if (libraryItem != null) {
            pageWidth = libraryItem.getPageFlags() == 0 ? page.bounds.width : libraryItem.getPageFlags();
            pageHeight = libraryItem.getArticleCount() == 0 ? page.bounds.height : libraryItem.getArticleCount();
            scale = (width * 1.0f) / pageWidth;
        } else {
            pageWidth = width;
            pageHeight = height;
            scale = 1.0f;
        }
        // Scaling one pixel past the target keeps the crop below inside the scaled bitmap, since
        // Bitmap.createBitmap throws when the crop region overruns its source.
        int scaledWidth = width + 1;
        int scaledHeight = height + 1;
        // With useCache the height follows the page's aspect. A page height of 1600 at scale 0.5
        // gives 800, so the crop height becomes the smaller of 800 and the target height, and the
        // scaled height becomes 801.
        if (pdfPageCacheKey.useCache) {
            float scaledPageHeight = pageHeight * scale;
            height = Math.min((int) scaledPageHeight, height);
            scaledHeight = (int) (1.0f + scaledPageHeight);
        }
        final PdfDocument pdfDocument = pdfPageCacheKey.documentSource.getDocument(page.index);
        LibraryItem sourceItem = pdfPageCacheKey.documentSource.item;
        // Opaque background colour, or white when none is set
        int background;
        // For example, a colour of 255 gives 255 - 16777216 = -16776961, which is 0xFF0000FF. The
        // fallback -1 is 0xFFFFFFFF.
        if (sourceItem != null && sourceItem.pageBackgroundColor > 0) {
            background = sourceItem.pageBackgroundColor - 16777216;
        } else {
            background = -1;
        }
        // RGB_565 has no alpha channel, so the page is drawn opaque at its full page size before
        // any scaling.
        Bitmap createBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
        if (pdfDocument != null && pdfDocument.renderPageToBitmapWithBackground(createBitmap, page.index, 1.0f, 1.0f, background)) {
            Bitmap croppedBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(createBitmap, scaledWidth, scaledHeight, true), 0, 0, width, height);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Android ignores the quality argument for PNG, which is lossless.
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            callback.onDataReady(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            return;
        }
        callback.onLoadFailed(new RuntimeException("PDF Rendering failed"));
    }
}
