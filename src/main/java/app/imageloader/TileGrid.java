package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.fragment.app.ConsumerMapper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

import app.article.LayoutRect;
import app.article.Page;
import app.library.LibraryItem;
import logging.Logger;

/**
 * The detail tiles of one newspaper page: the page, in page units, cut into square cells whose
 * bitmaps are rendered at the page's base zoom (its first zoom level). The page is rendered once
 * from the page archive into a cache file; each cell is decoded from that file's region.
 * A loaded cell redraws the render view its listener carries.
 */
public final class TileGrid {
    /** Loads the cells, off the main thread. */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /** A cell's side in page units. */
    public static final int CELL_SIZE = 256;

    public final Page page;
    /** The zoom the cell bitmaps are rendered at (the page's first zoom level, 1 without one). */
    public final float zoom;
    public final int rowCount;
    public final int colCount;
    public final Cell[][] cells;
    public volatile boolean released;
    /** Carries the render view to redraw when a cell has loaded. */
    public volatile ConsumerMapper listener;
    /** The page archive while it is open. */
    public ZipFile zipFile;

    public TileGrid(Page page) {
        this.page = page;
        int[] levels = page.columnOffsets;
        zoom = levels != null && levels.length > 0 ? levels[0] / 100.0F : 1.0F;
        LayoutRect bounds = page.bounds;
        rowCount = Math.max(1, (bounds.height + CELL_SIZE - 1) / CELL_SIZE);
        colCount = Math.max(1, (bounds.width + CELL_SIZE - 1) / CELL_SIZE);
        cells = new Cell[rowCount][colCount];
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                Rect cellBounds = new Rect(col * CELL_SIZE, row * CELL_SIZE,
                        Math.min(bounds.width, (col + 1) * CELL_SIZE), Math.min(bounds.height, (row + 1) * CELL_SIZE));
                cells[row][col] = new Cell(cellBounds);
            }
        }
    }

    /** The cache file of the page rendered at the grid's zoom. */
    File renderedPageFile() {
        LibraryItem item = page.publication;
        return item.getPageImageFile(page.index, Math.round(page.bounds.height * zoom), "tiles", true);
    }

    /** Renders the page at the grid's zoom into its cache file, once; false when it can't be. */
    synchronized boolean renderPage() {
        File file = renderedPageFile();
        if (file.exists() && file.length() > 0) {
            return true;
        }
        LibraryItem item = page.publication;
        try {
            if (zipFile == null) {
                zipFile = new ZipFile(item.getPagesDir());
            }
            PageBitmaps.RenderOptions options = new PageBitmaps.RenderOptions();
            Bitmap bitmap = PageBitmaps.renderPage(file, item, page.index, zipFile,
                    Math.round(page.bounds.width * zoom), Math.round(page.bounds.height * zoom), options);
            if (bitmap != null && !file.exists()) {
                PageBitmaps.scaleAndSave(bitmap, bitmap.getWidth(), bitmap.getHeight(), file);
            }
        } catch (Throwable t) {
            Logger.log(t);
        }
        return file.exists() && file.length() > 0;
    }

    /** One square of the page. */
    public final class Cell {
        public final Rect bounds;
        public volatile Bitmap bitmap;
        /** Set while a load of the cell is queued or running. */
        public volatile boolean loading;

        public Cell(Rect bounds) {
            this.bounds = bounds;
        }

        public TileGrid getGrid() {
            return TileGrid.this;
        }

        /** The cell's region of the rendered page file, or null when the page is not rendered yet. */
        public Bitmap loadFromCache() {
            File file = renderedPageFile();
            if (!file.exists() || file.length() == 0) {
                return null;
            }
            BitmapRegionDecoder decoder = null;
            try {
                decoder = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
                Rect region = new Rect(Math.round(bounds.left * zoom), Math.round(bounds.top * zoom),
                        Math.round(bounds.right * zoom), Math.round(bounds.bottom * zoom));
                region.intersect(0, 0, decoder.getWidth(), decoder.getHeight());
                if (region.isEmpty()) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                return decoder.decodeRegion(region, options);
            } catch (Throwable t) {
                Logger.log(t);
                return null;
            } finally {
                if (decoder != null) {
                    decoder.recycle();
                }
            }
        }

        /** Renders the page if needed and decodes the cell from it. */
        public Bitmap decode() {
            return renderPage() ? loadFromCache() : null;
        }
    }

    /** The cells a screen rectangle (in pixels at scale, from the page's top left) covers, row by row. */
    public final class TileIterator {
        public int row;
        public int rowEnd;
        public int col;
        public int colStart;
        public int colEnd;

        public TileIterator(RectF screen, float scale) {
            float cell = CELL_SIZE * scale;
            colStart = Math.max(0, (int) Math.floor(screen.left / cell));
            colEnd = Math.min(colCount, (int) Math.ceil(screen.right / cell));
            row = Math.max(0, (int) Math.floor(screen.top / cell));
            rowEnd = Math.min(rowCount, (int) Math.ceil(screen.bottom / cell));
            col = colStart;
        }
    }
}
