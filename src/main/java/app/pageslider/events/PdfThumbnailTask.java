/*
 * Renders a page thumbnail from the theme's PDF document when the cached thumbnail file is empty,
 * then emits the page through a Single. It renders only pages the theme reports as excluded.
 * Rendering is retried once after a wait, and the other cached variant of the file is then
 * deleted. The page index is added to the model's loaded set only when the file has content, and
 * the page is emitted even when rendering failed or was skipped, unless the subscriber has
 * disposed.
 */
package app.pageslider.events;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.article.Page;
import app.imageloader.PageBitmaps;

import io.reactivex.SingleOnSubscribe;

import logging.Logger;

import com.evsanor.pressreader.android.pageslider.PageSliderModel;

import ep.odyssey.PdfDocument;

import app.library.LibraryItem;

import app.theme.ArticleTheme;

import java.io.File;

public final class PdfThumbnailTask implements SingleOnSubscribe<Page> {
    public final PageSliderModel model;
    public final Page page;
    public final ArticleTheme theme;

    public PdfThumbnailTask(PageSliderModel model, Page page, ArticleTheme theme) {
        this.model = model;
        this.page = page;
        this.theme = theme;
    }

    @Override
    public final void subscribe(io.reactivex.SingleEmitter<Page> taskListener) {
        File thumbnail = null;
        try {
            // The true flag selects one of the two cached file variants; the false variant is the
            // one deleted after a successful render.
            thumbnail = page.issue.getMyLibraryItem().getPageFile(page.index, model.pageImageHeight, "thumbnail", true);
            // Each disposal check stops work early; the finally block then skips emitting as well.
            if (taskListener.isDisposed()) return;

            // A non-empty file counts as already rendered, so nothing is drawn and the page is
            // emitted straight away.
            if (thumbnail.length() == 0) {
                LibraryItem item = page.issue.getMyLibraryItem();
                if (!theme.isExcluded(page.index)) return;

                PdfDocument document = theme.loadDocument(page.index);
                if (document != null) {
                    PageBitmaps.RenderOptions options = new PageBitmaps.RenderOptions();
                    options.saveScaled = true;
                    options.document = document;
                    options.decodeOptions = new BitmapFactory.Options();
                    // RGB_565 is used for decoding, with no alpha channel.
                    options.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    if (taskListener.isDisposed()) return;

                    PageBitmaps.renderPage(thumbnail, item, page.index, null, 0, model.pageImageHeight, options);

                    // nothing written yet: wait up to about 3 seconds, then render once more
                    if (thumbnail.length() == 0) {
                        long ms = 3000;
                        try {
                            // The wait is counted in 1 ms sleeps and ends early on disposal. An
                            // interruption logs and returns, but finally still emits the page if
                            // not disposed.
                            while (ms > 0 && !taskListener.isDisposed()) {
                                Thread.sleep(1);
                                ms--;
                            }
                        } catch (Throwable t) {
                            Logger.log(t);
                            return;
                        }
                        if (taskListener.isDisposed()) return;

                        PageBitmaps.renderPage(thumbnail, item, page.index, null, 0, model.pageImageHeight, options);
                    }

                    // After a successful render, the other cached variant of the page is removed.
                    if (thumbnail.length() > 0) {
                        File zoomedThumbnail = item.getPageFile(page.index, model.pageImageHeight, "thumbnail", false);
                        if (zoomedThumbnail.exists()) {
                            zoomedThumbnail.delete();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Logger.log(t);
        } finally {
            if (!taskListener.isDisposed()) {
                if (thumbnail != null && thumbnail.length() > 0) {
                    // The loaded set is locked while the index is added, so other code that locks
                    // the same set sees a consistent set.
                    synchronized (model.loadedPages) {
                        model.loadedPages.add(page.index);
                    }
                }

                taskListener.onSuccess(page);
            }
        }
    }
}
