package callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import java.io.File;

import ep.odyssey.PdfDocument;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import logging.Logger;
import org.reactivestreams.Publisher;

/**
 * The base render of a PDF page (kind 1: BaseRenderView.HighResPage.setCallback): the whole page at
 * the tile set's scale, read from the page cache file when an earlier render wrote it, else rendered
 * (renderTiles, which also writes the cache file), then handed to the page as its base image
 * (applyBaseBitmap), on the render scheduler. Emits the tile set once the page took it; a stale or
 * failed render emits nothing.
 */
public final class TileRenderFunction implements Function<BaseRenderView.TileSet, Publisher<BaseRenderView.TileSet>> {
    public final int kind;
    public final Object target;

    public TileRenderFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Publisher<BaseRenderView.TileSet> apply(BaseRenderView.TileSet tiles) {
        BaseRenderView.HighResPage page = (BaseRenderView.HighResPage) target;
        return Flowable.<BaseRenderView.TileSet>create(emitter -> {
            BaseRenderView view = page.getRenderView();
            PdfDocument document = view.controller.getDocument(tiles.pageNumber, true);
            if (document != null && !document.isReleased() && page.isCurrent(tiles, emitter)) {
                int width = (int) (document.getWidth(tiles.pageNumber) * tiles.scale);
                int height = (int) (document.getHeight(tiles.pageNumber) * tiles.scale);
                File dir = BaseRenderView.pdfCacheDirOf(view);
                File file = new File(dir != null ? dir : view.getContext().getCacheDir(), cacheName(page, tiles, width, height));
                Bitmap full = null;
                if (file.length() > 0L) {
                    try {
                        full = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } catch (Throwable e) {
                        Logger.log(e);
                    }
                }
                if (full == null && width > 0 && height > 0) {
                    full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    if (!page.renderTiles(emitter, tiles, full, file)) {
                        full.recycle();
                        full = null;
                    }
                }
                if (full != null && page.applyBaseBitmap(emitter, tiles, full)) {
                    emitter.onNext(tiles);
                }
            }
            emitter.onComplete();
        }, BackpressureStrategy.LATEST).subscribeOn(BaseRenderView.RENDER_SCHEDULER);
    }

    /** The cache file of a page render: the issue's library id, the page and the rendered size. */
    static String cacheName(BaseRenderView.HighResPage page, BaseRenderView.TileSet tiles, int width, int height) {
        long issueId = page.pageData != null && page.pageData.issue != null && page.pageData.issue.issue != null
                ? page.pageData.issue.issue.id : 0L;
        return issueId + "_" + tiles.pageNumber + "_" + width + "x" + height + ".png";
    }
}
