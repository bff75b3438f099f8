package loaders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.article.Page;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import io.reactivex.functions.Action;

/**
 * The detail layer of an image page (kind 6: BaseRenderView.LowResPage.drawOverlay, on the
 * computation scheduler): the page image from the page archive (PageOverlay.loadBitmap) cut
 * into the 3x3 grid of tiles the page draws at its base zoom, each tileWidth by tileHeight. A page
 * that changed meanwhile keeps nothing of the load.
 */
public final class LowResLoadAction implements Action {
    public final int kind;
    public final Object target;

    public LowResLoadAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        BaseRenderView.LowResPage page = (BaseRenderView.LowResPage) target;
        Page data = page.pageData;
        if (data == null) {
            return;
        }
        Bitmap image = page.loadBitmap(data.index);
        if (image == null) {
            return;
        }
        float zoom = page.baseZoom > 0.0F ? page.baseZoom : 1.0F;
        int width = Math.round(data.bounds.width * zoom);
        int height = Math.round(data.bounds.height * zoom);
        int tileWidth = (width + 2) / 3;
        int tileHeight = (height + 2) / 3;
        float scaleX = image.getWidth() / (float) width;
        float scaleY = image.getHeight() / (float) height;
        Bitmap[][] tiles = new Bitmap[3][3];
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // The last row and column are trimmed to the page.
                int tileRight = Math.min(width, (col + 1) * tileWidth);
                int tileBottom = Math.min(height, (row + 1) * tileHeight);
                int w = tileRight - col * tileWidth;
                int h = tileBottom - row * tileHeight;
                if (w <= 0 || h <= 0 || page.pageData != data) {
                    continue;
                }
                Rect src = new Rect(Math.round(col * tileWidth * scaleX), Math.round(row * tileHeight * scaleY),
                        Math.round(tileRight * scaleX), Math.round(tileBottom * scaleY));
                Bitmap tile = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                new Canvas(tile).drawBitmap(image, src, new Rect(0, 0, w, h), paint);
                tiles[row][col] = tile;
            }
        }
        image.recycle();
        if (page.pageData != data) {
            for (Bitmap[] tileRow : tiles) {
                for (Bitmap tile : tileRow) {
                    if (tile != null) {
                        tile.recycle();
                    }
                }
            }
            return;
        }
        page.tileWidth = tileWidth;
        page.tileHeight = tileHeight;
        page.tileBitmaps = tiles;
    }
}
