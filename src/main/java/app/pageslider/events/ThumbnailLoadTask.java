/*
 * Loads one page thumbnail for the slider, stores it in the controller's thumbnailCache and emits
 * it. A cached file is decoded first; otherwise the page is rendered, and as a last resort a white
 * placeholder is drawn with the page's aspect ratio. The complete flag marks results that need no
 * later refresh. The task also serves as a Callable that runs the same work on the caller's
 * thread.
 */
package app.pageslider.events;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import app.article.LayoutRect;
import app.article.Page;
import app.imageloader.PageBitmaps;

import io.reactivex.SingleOnSubscribe;

import logging.Logger;

import com.evsanor.pressreader.android.pageslider.PageSliderModel;
import com.evsanor.pressreader.android.pageslider.PageSliderView.PageSliderController;

import app.theme.ArticleTheme;

import java.io.File;
import java.util.zip.ZipFile;

public final class ThumbnailLoadTask implements SingleOnSubscribe<PageSliderModel.PageThumbnail>, java.util.concurrent.Callable<PageSliderModel.PageThumbnail> {
    public final PageSliderController slider;
    public final Page page;
    public final int thumbSize;

    public ThumbnailLoadTask(PageSliderController slider, Page page, int thumbSize) {
        this.slider = slider;
        this.page = page;
        this.thumbSize = thumbSize;
    }

    @Override
    public final void subscribe(io.reactivex.SingleEmitter<PageSliderModel.PageThumbnail> taskListener) {
        PageSliderModel.PageThumbnail pageThumbnail = new PageSliderModel.PageThumbnail();
        pageThumbnail.page = page;
        try {
            PageBitmaps.RenderOptions options = new PageBitmaps.RenderOptions();
            options.cacheOnDisk = true;
            ZipFile zipFile = slider.zipFile;
            if (zipFile != null) {
                File archive = new File(zipFile.getName());
                // pages read from the item's own archive are decoded without subsampling
                if (slider.libraryItem.getPagesDir().getName().equals(archive.getName())) {
                    options.decodeOptions.inSampleSize = 0;
                }
            }
            if (taskListener.isDisposed()) return;

            // The true variant is the finished thumbnail file; when it is missing or empty, the
            // false variant becomes the render target.
            File file = slider.libraryItem.getPageFile(page.index, thumbSize, "thumbnail", true);
            if (taskListener.isDisposed()) return;

            Bitmap bitmap = null;
            boolean thumbnailFound;
            if (file.exists() && file.length() > 0L) {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
                } catch (Throwable t) {
                    Logger.log(t);
                }
                // A found file counts as found even when decoding failed, so the bitmap is then
                // rendered again into that same file.
                thumbnailFound = true;
            } else {
                file = slider.libraryItem.getPageFile(page.index, thumbSize, "thumbnail", false);
                thumbnailFound = false;
            }
            if (taskListener.isDisposed()) return;

            if (bitmap == null) {
                bitmap = PageBitmaps.renderPage(file, slider.libraryItem, page.index, zipFile, 0, thumbSize, options);
            }
            if (taskListener.isDisposed()) return;

            if (bitmap == null) {
                // blank white placeholder with the page's aspect ratio
                LayoutRect layout = page.bounds;
                // The width keeps the page ratio at the requested height: bounds 800 by 1200 with
                // thumbSize 150 give 100 by 150.
                bitmap = Bitmap.createBitmap((int) (layout.width * thumbSize * 1.0F / layout.height), thumbSize, Bitmap.Config.RGB_565);
                new Canvas(bitmap).drawColor(Color.WHITE);
                pageThumbnail.placeholder = true;
            }
            if (taskListener.isDisposed()) return;

            ArticleTheme theme = slider.pdfSource;
            pageThumbnail.bitmap = bitmap;
            // Complete means a real bitmap from an existing thumbnail file, or no PDF source at
            // all. A render made while a PDF source exists stays incomplete, unless the source
            // reports the page as excluded.
            boolean needsRefresh = !thumbnailFound && theme != null;
            pageThumbnail.complete = !(needsRefresh || pageThumbnail.placeholder);
            if (theme != null && !pageThumbnail.placeholder && theme.isExcluded(page.index)) {
                pageThumbnail.complete = true;
            }
        } catch (Throwable t) {
            Logger.log(t);
        } finally {
            // Only results with a bitmap are cached, keyed by page under the cache's own lock. A
            // failed load still emits a thumbnail object whose bitmap may be null.
            if (!taskListener.isDisposed()) {
                if (pageThumbnail.bitmap != null) {
                    synchronized (slider.thumbnailCache) {
                        slider.thumbnailCache.put(page, pageThumbnail);
                    }
                }

                taskListener.onSuccess(pageThumbnail);
            }
        }
    }

    /** Loads the thumbnail on the calling thread. */
    @Override
    public final PageSliderModel.PageThumbnail call() {
        // Errors are caught inside subscribe, so blockingGet returns the thumbnail object rather
        // than throwing for load failures.
        return io.reactivex.Single.create(this).blockingGet();
    }
}
