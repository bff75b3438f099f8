package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import ep.odyssey.PdfDocument;

/**
 * The low-resolution image of an image page: the tile set's page from the page archive
 * (PageOverlay.loadBitmap); without one, the page rendered from the document at the set's
 * scale, into a bitmap the size of the set's rectangle, on the render view's background colour. A
 * page with neither gives an error, so nothing replaces the page's current image.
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
        Bitmap image = page.loadBitmap(tiles.pageNumber);
        if (image != null) {
            return image;
        }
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
