package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import ep.odyssey.PdfDocument;

/**
 * Renders a low-resolution page image: the tile set's page at the set's scale, into a bitmap the
 * size of the set's rectangle, on the render view's background colour. A page whose document is
 * gone or fails to render gives an error, so nothing replaces the page's current image.
 */
public final class LowResTileCallable implements Callable<Bitmap> {

    public final BaseRenderView.LowResPage page;
    public final BaseRenderView.TileSet tiles;

    public LowResTileCallable(BaseRenderView.LowResPage page, BaseRenderView.TileSet tiles) {
        this.page = page;
        this.tiles = tiles;
    }

    @Override
    public Bitmap call() throws Exception {
        BaseRenderView view = page.renderView;
        PdfDocument document = view.controller.getDocument(tiles.pageNumber, true);
        if (document == null || document.isReleased()) {
            throw new IllegalStateException("No document for page " + tiles.pageNumber);
        }
        Bitmap bitmap = Bitmap.createBitmap(tiles.rect.width(), tiles.rect.height(), Bitmap.Config.ARGB_8888);
        if (!document.renderPageToBitmapWithBackground(bitmap, tiles.pageNumber, tiles.scale, tiles.scale, view.backgroundColor)) {
            bitmap.recycle();
            throw new IllegalStateException("Page " + tiles.pageNumber + " did not render");
        }
        return bitmap;
    }
}
