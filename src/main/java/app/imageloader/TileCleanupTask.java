package app.imageloader;

import logging.Logger;

import app.ui2.TaskExecutor;

/**
 * Background task that passes every tile of a {@link TileGrid} to
 * {@link TileGrid.TileRecycler}, stopping as soon as the grid is marked
 * as stopped.
 */
public final class TileCleanupTask extends TaskExecutor.CancellableTask {

    /** Grid whose tiles should be recycled. */
    public final TileGrid grid;

    public TileCleanupTask(TileGrid grid) { this.grid = grid; }

    @Override
    public final void run() {
        // Only Exceptions are caught. They are logged and end the loop, so remaining tiles are
        // skipped. Errors propagate.
        try {
            // Iterate row by row; check `stopped` around each tile so the
            // cleanup ends as soon as the grid is stopped.
            for (int r = 0; r < grid.rows; r++) {
                for (int c = 0; c < grid.columns; c++) {
                    // Tiles not yet reached stay unrecycled once the grid is stopped.
                    if (grid.stopped) return;
                    TileGrid.TileRecycler.recycle(grid.tiles[r][c]);
                    if (grid.stopped) return;
                }
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }
}
