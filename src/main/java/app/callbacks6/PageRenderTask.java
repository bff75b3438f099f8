/*
 * A Callable that decodes a page's layer bitmaps from the issue's pages directory and flattens
 * them into one new bitmap. It returns null when no layers were decoded or the first layer is
 * null.
 */
package app.callbacks6;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.evsanor.pressreader.android.view.PagesView;

import app.imageloader.PageBitmaps;

import java.util.concurrent.Callable;

public final class PageRenderTask implements Callable {

    public final PagesView.IssuePagesAdapter pagesView;
    public final int pageIndex;

    public PageRenderTask(PagesView.IssuePagesAdapter pagesView, int pageIndex) {

        this.pagesView = pagesView;
        this.pageIndex = pageIndex;
    }

    // Draws all layers of the page onto one bitmap sized like the first layer.
    @Override
    public final Object call() {
        Bitmap[] layers = PageBitmaps.decodeLayers(this.pagesView.issue.getPagesDir(), this.pageIndex);
        if (layers != null && layers.length != 0) {
            int index = 0;
            if (layers[0] != null) {
                // The first layer fixes the size and config of the result. Larger later layers are
                // cropped, and smaller ones cover only the top-left area.
                Bitmap result = Bitmap.createBitmap(layers[0].getWidth(), layers[0].getHeight(), layers[0].getConfig());
                Canvas canvas = new Canvas(result);
                int count = layers.length;
                layers:
                {
                    while (true) {
                        if (index >= count)
                            break layers;
                        Bitmap layer = layers[index];
                        // Null layers are skipped. Each other layer is drawn at the origin with an
                        // identity matrix in array order, so later layers paint over earlier ones.
                        if (layer != null) {
                            Matrix matrix = new Matrix();
                            canvas.drawBitmap(layer, matrix, null);
                        }
                        ++index;
                    }
                }
                return result;
            }
        }
        return null;
    }
}
