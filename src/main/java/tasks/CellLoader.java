package tasks;

import android.graphics.Bitmap;

import androidx.fragment.app.ConsumerMapper;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import app.imageloader.TileGrid;
import logging.Logger;

/**
 * Compiler-merged task: kind 2 loads a tile grid cell (from the rendered page, else by rendering
 * it) and redraws the render view of its grid.
 */
public final class CellLoader implements Runnable {
    public final int kind;
    public final Object target;

    public CellLoader(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                TileGrid.Cell cell = (TileGrid.Cell) target;
                TileGrid grid = cell.getGrid();
                // Nothing is loaded once the grid has been released.
                if (grid.released) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = cell.loadFromCache();
                    if (bitmap == null) {
                        bitmap = cell.decode();
                    }
                } catch (OutOfMemoryError e) {
                    Logger.log(e);
                }
                // Released meanwhile: a late bitmap is recycled.
                if (grid.released) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return;
                }
                cell.loading = false;
                if (bitmap != null) {
                    cell.bitmap = bitmap;
                    ConsumerMapper listener = grid.listener;
                    if (listener != null) {
                        ((BaseRenderView) listener.c).postInvalidate();
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
