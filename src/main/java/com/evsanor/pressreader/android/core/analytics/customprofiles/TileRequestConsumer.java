package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import ep.odyssey.PdfDocument;
import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Consumer;
import logging.Logger;

/**
 * A PDF page's tile request (kind 1: BaseRenderView.HighResPage.setPage, on the computation
 * scheduler): each 256 px tile of the visible area is rendered from the document at the request's
 * scale; once all of them are, the set replaces the page's shown high-resolution tiles and the view
 * is redrawn. A request the page no longer needs (another page, a newer request) is dropped.
 */
public final class TileRequestConsumer implements Consumer<BaseRenderView.TileSet> {
    public final int kind;
    public final Object target;

    public TileRequestConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(BaseRenderView.TileSet request) {
        BaseRenderView.HighResPage page = (BaseRenderView.HighResPage) target;
        BaseRenderView view = page.getRenderView();
        FlowableEmitter<BaseRenderView.TileSet> emitter = page.tileEmitter;
        page.renderingTiles = request;
        if (page.pendingTiles == request) {
            page.pendingTiles = null;
        }
        try {
            PdfDocument document = view.controller.getDocument(request.pageNumber, true);
            if (document == null || document.isReleased()) {
                request.recycle();
                return;
            }
            int docWidth = (int) (document.getWidth(request.pageNumber) * request.scale);
            int docHeight = (int) (document.getHeight(request.pageNumber) * request.scale);
            for (BaseRenderView.Tile tile : request.tiles) {
                if (!page.isCurrent(request, emitter)) {
                    break;
                }
                Rect rect = tile.rect;
                // Tiles of the last row or column are trimmed to the page, as HighResPage.cropTile does.
                int width = Math.min(rect.width(), docWidth - rect.left);
                int height = Math.min(rect.height(), docHeight - rect.top);
                if (width <= 0 || height <= 0) {
                    continue;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (document.renderPageSliceToBitmapWithBackground(bitmap, request.pageNumber, rect.left, rect.top,
                        width, height, request.scale, request.scale, view.backgroundColor)) {
                    tile.bitmap = bitmap;
                } else {
                    bitmap.recycle();
                }
            }
            if (page.isCurrent(request, emitter) && !request.hasMissingBitmaps()) {
                BaseRenderView.TileSet shown = page.currentTiles;
                page.currentTiles = request;
                if (shown != null && shown != request) {
                    shown.recycle();
                }
                view.postInvalidate();
            } else {
                request.recycle();
            }
        } catch (Throwable e) {
            Logger.log(e);
        } finally {
            if (page.renderingTiles == request) {
                page.renderingTiles = null;
            }
        }
    }
}
