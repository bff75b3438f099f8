package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.article.IssueLayout;
import app.article.LayoutRect;
import app.article.Page;

import ep.odyssey.PdfDocument;

import com.evsanor.pressreader.android.core.cipher.Util;

import app.crypto.KeyedInputStream;

import app.library.LibraryItem;

import logging.Logger;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeRenderer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Static helpers for producing page bitmaps from issue archives and
 * rendered documents. Callers own the returned bitmaps, including their
 * eventual recycling.
 */
public final class PageBitmaps {

    /** Bitmap format used for decoded page layers. */
    public static final Bitmap.Config defaultConfig = Bitmap.Config.RGB_565;

    /**
     * Bundle of options passed into {@link #renderPage(File, LibraryItem, int,
     * ZipFile, int, int, RenderOptions)}. Bundled as a single object to
     * keep the parameter count manageable.
     */
    public static final class RenderOptions {
        /** Whether the rendered bitmap is handed back; otherwise it is only written to disk. */
        public boolean cacheOnDisk;
        /** Whether to save the rendered bitmap to its scaled output path. */
        public boolean saveScaled;
        /** Document handle. If present, native rendering is attempted before the archive. */
        public PdfDocument document;
        /** Decode options for fallback bitmap decoding from the archive. */
        public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        /**
         * Each dimension is halved, so a 2000x3000 entry decodes at 1000x1500, a quarter of the
         * pixels. The fallback then scales to the requested size.
         */
        public RenderOptions() {
            // Default decodeOptions to RGB_565 with a downsample to save
            // memory during fallback decoding.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inSampleSize = 2;
        }
    }

    /** The page slider's name for getPageBounds. */
    public static BitmapFactory.Options buildBoundsOptions(LibraryItem item, int pageIndex, int height) {
        return getPageBounds(item, pageIndex, height);
    }

    /**
     * Bounds-only decode options holding the page's size scaled to
     * {@code height}. Without a page layout the width is 0 and the height
     * is the requested one.
     */
    public static BitmapFactory.Options getPageBounds(LibraryItem item, int pageIndex, int height) {
        // The options only carry a size. No image is decoded from them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        IssueLayout layout = item.articleIndex;
        if (layout == null) {
            options.outHeight = height;
            options.outWidth = 0;
            return options;
        }
        Page page = layout.getPage(pageIndex);
        if (page == null) {
            return options;
        }
        LayoutRect bounds = page.bounds;
        int pageWidth = bounds.width;
        options.outWidth = pageWidth;
        int pageHeight = options.outHeight = bounds.height;
        if (height <= 0) {
            options.outHeight = 0 / pageWidth;
            options.outWidth = 0;
            return options;
        }
        // Multiplication comes before division to keep integer precision. A 800x1200 page at
        // height 600 gives 800*600/1200 = 400.
        options.outWidth = pageWidth * height / pageHeight;
        options.outHeight = height;
        return options;
    }

    /**
     * Open an archive and decode a single named entry.
     *
     * @return the decoded bitmap, or {@code null} if the entry is absent
     *         or could not be decoded
     */
    public static Bitmap decodeArchiveEntry(File archive, String entryName) {
        Bitmap bitmap = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(archive);
            ZipEntry entry = zipFile.getEntry(entryName);
            // The finally block still closes the archive on this early return.
            if (entry == null) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel and has no alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = decodeEntry(zipFile, entry, opts);
        } catch (Throwable t) {
            Logger.log(t);
        } finally {
            if (zipFile != null) {
                try { zipFile.close(); } catch (Throwable t) { Logger.log(t); }
            }
        }
        return bitmap;
    }

    /**
     * Decode an entry of an archive into a Bitmap. Entries of keyed
     * archives are read through {@link KeyedInputStream} into memory
     * before decoding.
     */
    public static Bitmap decodeEntry(ZipFile zipFile, ZipEntry entry,
                                      BitmapFactory.Options opts) {
        Bitmap result = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            // The key decides the path. Without one the entry is decoded as stored bytes.
            byte[] key = Util.retrievePassword(zipFile);
            if (key == null) {
                // Archive without a key - stream directly.
                is = new BufferedInputStream(zipFile.getInputStream(entry), 64 * 1024);
                result = BitmapFactory.decodeStream(is, null, opts);
            } else {
                // Keyed archive - read into memory, then decode.
                is = new KeyedInputStream(zipFile.getInputStream(entry), key);
                byte[] buffer = new byte[8192];
                int read;
                baos = new ByteArrayOutputStream(8192);
                // Reading stops at the first call that returns no bytes, either end of stream or
                // 0.
                while ((read = is.read(buffer)) > 0) {
                    baos.write(buffer, 0, read);
                }
                byte[] data = baos.toByteArray();
                // baos.size() equals data.length here, so the whole buffer is decoded.
                result = BitmapFactory.decodeByteArray(data, 0, baos.size(), opts);
            }
        } catch (Throwable t) {
            Logger.log(t);
        } finally {
            // Both streams are closed whatever happened above. Close failures are only logged.
            if (baos != null) {
                try { baos.close(); } catch (Throwable t) { Logger.log(t); }
            }
            if (is != null) {
                try { is.close(); } catch (Throwable t) { Logger.log(t); }
            }
        }
        return result;
    }

    /**
     * Open an archive and produce its background and foreground bitmaps
     * separately.
     *
     * @param archive   archive file
     * @param pageIndex page index
     * @return two-element array: [background, foreground]; the foreground
     *         is {@code null} if its entry is absent. Returns {@code null}
     *         if the archive is missing or has no background entry.
     */
    public static Bitmap[] decodeLayers(File archive, int pageIndex) {
        // The array is allocated before the existence check, but that check returns null rather
        // than the array.
        Bitmap[] result = new Bitmap[2];
        if (archive == null || !archive.exists()) return null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(archive);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // Mutable, so callers can draw on the decoded layers.
            opts.inMutable = true;

            // Background: prefer JPEG, then PNG, then JPEG-with-_bg.
            ZipEntry bgEntry = zipFile.getEntry("p" + pageIndex + ".jpg");
            if (bgEntry == null) {
                bgEntry = zipFile.getEntry("p" + pageIndex + ".png");
                if (bgEntry == null) {
                    bgEntry = zipFile.getEntry("p" + pageIndex + "_bg.jpg");
                    if (bgEntry == null) {
                        // No background entry - return null rather than partial.
                        return null;
                    }
                } else {
                    // While defaultConfig is RGB_565 this matches the value set above.
                    opts.inPreferredConfig = defaultConfig;
                }
            }
            result[0] = decodeEntry(zipFile, bgEntry, opts);

            // Foreground (transparent overlay) is optional.
            ZipEntry fgEntry = zipFile.getEntry("p" + pageIndex + "_fg.png");
            if (fgEntry != null) {
                // opts is shared with the background decode, so every setting above applies here
                // too.
                opts.inPreferredConfig = defaultConfig;
                result[1] = decodeEntry(zipFile, fgEntry, opts);
            } else {
                result[1] = null;
            }
            return result;
        } catch (Throwable t) {
            Logger.log(t);
            // After a failure the array may hold a decoded background with a null foreground. A
            // missing background entry returns null instead.
            return result;
        } finally {
            if (zipFile != null) {
                try { zipFile.close(); } catch (Throwable t) { Logger.log(t); }
            }
        }
    }

    /**
     * Render a page to a bitmap of the given dimensions.
     *
     * <p>Rendering proceeds in this order:
     * <ol>
     *   <li>If a cached bitmap exists on disk, return it (or {@code null}
     *       if the caller does not want the bitmap back).</li>
     *   <li>If {@link RenderOptions#document} is set, attempt native
     *       rendering at the requested resolution.</li>
     *   <li>If that yields nothing and an archive is given, decode the
     *       archive entries by hand and scale the result.</li>
     * </ol>
     *
     * @param cacheFile cache file holding the rendered page as JPEG
     * @param item      issue descriptor supplying the background color and page layout
     * @param pageIndex page index
     * @param zipFile   already-open archive, or {@code null}
     * @param width     desired output width, or 0
     * @param height    desired output height, or 0
     * @param options   rendering options bundle
     * @return page bitmap, or {@code null} if rendering failed or the
     *         bitmap is not wanted back
     */
    public static Bitmap renderPage(File cacheFile, LibraryItem item, int pageIndex,
                                     ZipFile zipFile, int width, int height,
                                     RenderOptions options) {
        // If one dimension is non-positive it is derived from the page aspect ratio. If both are,
        // nothing can be derived.
        if ((width <= 0) && (height <= 0)) return null;

        // 1. Disk cache check.
        Bitmap bitmap = null;
        if (cacheFile.exists() && (cacheFile.length() > 0)) {
            // When the bitmap isn't wanted back, the existing file is the result and is not
            // decoded.
            if (!options.cacheOnDisk) return null;
            try {
                bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            } catch (Throwable t) {
                Logger.log(t);
            }
            if (bitmap != null) return bitmap;
            // Decoding failed - broken cache file. Delete and fall through.
            cacheFile.delete();
        }

        // 2. Native render via document.
        if (options.document != null) {
            int bgColor = item.pageBackgroundColor;
            // Non-positive colors are replaced by opaque white. These include every int with the
            // top alpha bit set.
            if (bgColor > 0) bgColor -= 0x01000000;
            else bgColor = 0xFFFFFFFF;

            float docHeight = options.document.getHeight(pageIndex);
            float docWidth = options.document.getWidth(pageIndex);

            int targetWidth = width;
            int targetHeight = height;
            if (height <= 0) {
                // For example, width 600 on a 612x792 page gives 600*792/612 = 776.47, truncated
                // to 776.
                targetHeight = (int) (((width * docHeight) * 1f) / docWidth);
            } else if (width <= 0) {
                targetWidth = (int) (((height * docWidth) * 1f) / docHeight);
            }
            // Nothing to render at a non-positive size.
            if ((targetWidth <= 0) || (targetHeight <= 0)) return null;

            try {
                // ARGB_8888 takes 4 bytes per pixel, so 1000x1400 needs about 5.6 MB.
                bitmap = Bitmap.createBitmap(
                        targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                // The ratios come from the allocated size, so truncation of the target size is
                // reflected in the scale.
                float ratioY = bitmap.getHeight() / docHeight;
                float ratioX = bitmap.getWidth() / docWidth;
                if (options.document.renderPageToBitmapWithBackground(
                        bitmap, pageIndex, ratioX, ratioY, bgColor)) {
                    // Draw the page's expunges over the rendered page.
                    IssueLayout article = item.articleIndex;
                    if (article != null) {
                        Page page = article.getPage(pageIndex);
                        ArrayList<Expunge> expunges = page.pageExpunges;
                        if ((expunges != null) && !expunges.isEmpty()) {
                            Canvas canvas = new Canvas(bitmap);
                            for (Expunge expunge : expunges) {
                                // Expunges are drawn at the origin and scaled by the horizontal
                                // ratio only.
                                ExpungeRenderer.draw(expunge, canvas, 0f, 0f, ratioX);
                            }
                        }
                    }
                } else {
                    // The bitmap is released, so a null result lets the archive fallback run.
                    bitmap.recycle();
                    bitmap = null;
                }
            } catch (OutOfMemoryError ome) {
                Logger.log(ome);
                bitmap = null;
            } catch (Throwable t) {
                Logger.log(t);
                if (bitmap != null) bitmap.recycle();
                bitmap = null;
            }
        }

        // 3. Fallback: extract from archive and scale.
        boolean alreadySaved = false;
        // The fallback runs whenever there is no bitmap yet, including when no document was set.
        if ((bitmap == null) && (zipFile != null)) {
            BitmapFactory.Options opts = options.decodeOptions;
            bitmap = renderFromFallback(zipFile, cacheFile, pageIndex, opts,
                    width, height, options);
            // scaleAndSave may already have written the cache file.
            alreadySaved = options.saveScaled && cacheFile.exists();
        }

        // 4. Save to disk if appropriate.
        if (!alreadySaved && (bitmap != null)) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(cacheFile);
                // Quality 100 keeps the most detail. JPEG stores no alpha.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Throwable t) {
                Logger.log(t);
            } finally {
                if (out != null) {
                    try { out.close(); } catch (Throwable t) { Logger.log(t); }
                }
            }
        }

        // 5. If the caller does not want the bitmap back, it was only
        // written to disk and is released here.
        if (!options.cacheOnDisk && (bitmap != null)) {
            // This happens after the save above, so the file is written even though the bitmap is
            // released.
            bitmap.recycle();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Render a page from the archive by extracting the appropriate entry
     * and decoding it via {@link BitmapFactory}. Compose layers if needed
     * and scale to the requested dimensions.
     */
    private static Bitmap renderFromFallback(ZipFile zipFile, File cacheFile, int pageIndex,
                                              BitmapFactory.Options opts,
                                              int width, int height,
                                              RenderOptions options) {
        Bitmap bitmap = null;
        // Drop any existing cache file before it is rebuilt.
        cacheFile.delete();

        InputStream is = null;
        try {
            ZipEntry entry = zipFile.getEntry("p" + pageIndex + ".jpg");
            if (entry == null) {
                entry = zipFile.getEntry("p" + pageIndex + ".png");
                if (entry == null) {
                    entry = zipFile.getEntry("p" + pageIndex + "_bg.jpg");
                    if (entry == null) return null;
                }
            }
            is = zipFile.getInputStream(entry);
            // opts comes from RenderOptions, so by default the entry is decoded at half size in
            // RGB_565.
            Bitmap decoded = BitmapFactory.decodeStream(is, null, opts);
            is.close();
            is = null;
            if (decoded == null) return null;

            // Canvas can only draw on a mutable bitmap, so an immutable decode is copied first.
            bitmap = decoded.isMutable()
                    ? decoded
                    : decoded.copy(Bitmap.Config.RGB_565, true);
            // Only the copy is kept, so the immutable original is released.
            if (bitmap != decoded) decoded.recycle();

            // Apply the foreground overlay if present.
            ZipEntry fgEntry = zipFile.getEntry("p" + pageIndex + "_fg.png");
            if (fgEntry != null) {
                Canvas canvas = new Canvas(bitmap);
                is = zipFile.getInputStream(fgEntry);
                Bitmap fg = BitmapFactory.decodeStream(is, null, opts);
                is.close();
                is = null;
                canvas.drawBitmap(fg, 0f, 0f, null);
                fg.recycle();
            }

            // Compute target dimensions if only one was specified.
            int targetWidth = width;
            int targetHeight = height;
            if (targetHeight <= 0) {
                // For example, a decoded 1000x1500 page at width 400 gives 1500*400/1000 = 600.
                targetHeight = (bitmap.getHeight() * targetWidth) / bitmap.getWidth();
            } else if (targetWidth <= 0) {
                targetWidth = (bitmap.getWidth() * targetHeight) / bitmap.getHeight();
            }

            // Scale, optionally saving the scaled bitmap to the cache file.
            // A failure while scaling leaves no bitmap.
            Bitmap scaled = null;
            try {
                if (options.saveScaled) {
                    scaled = scaleAndSave(bitmap, targetWidth, targetHeight, cacheFile);
                    // The scaled bitmap is kept only if the file was written and the caller wants
                    // it back. Otherwise it is released and scaled again below.
                    if (!cacheFile.exists() || !options.cacheOnDisk || (scaled == null)) {
                        // Never recycle the source here. It is still needed for
                        // createScaledBitmap.
                        if ((scaled != null) && !scaled.isRecycled() && (scaled != bitmap)) {
                            scaled.recycle();
                        }
                        scaled = null;
                    }
                }
                if (scaled == null) {
                    scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                }
            } catch (Throwable t) {
                Logger.log(t);
                // The source bitmap is not recycled on this path.
                return null;
            }
            Bitmap source = bitmap;
            bitmap = scaled;
            // scaleAndSave hands back the source itself when no scaling was needed.
            if (scaled != source) {
                source.recycle();
            }
            return bitmap;
        } catch (Throwable t) {
            Logger.log(t);
            // A failure after decoding returns the mutable, unscaled bitmap, or null if the
            // failure came before it existed.
            return bitmap;
        } finally {
            if (is != null) {
                try { is.close(); } catch (Throwable t) { Logger.log(t); }
            }
        }
    }

    /**
     * Scale a bitmap to the given dimensions and save the result as JPEG
     * to {@code file}. The source bitmap is not recycled. Returns the
     * scaled bitmap, or the source itself if it already has the given size
     * or scaling failed.
     */
    public static Bitmap scaleAndSave(Bitmap src, int width, int height, File file) {
        Bitmap result = src;
        // A null or recycled source, or a non-positive size, returns src without writing the file.
        if ((result != null) && !result.isRecycled() && (height > 0) && (width > 0)) {
            // A source already at the target size is written unchanged and returned as is.
            if ((result.getWidth() != width) || (result.getHeight() != height)) {
                try {
                    Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    Paint paint = new Paint();
                    // Filtering smooths the resample when shrinking.
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    new Canvas(scaled).drawBitmap(result,
                            new Rect(0, 0, result.getWidth(), result.getHeight()),
                            new Rect(0, 0, width, height),
                            paint);
                    result = scaled;
                } catch (Throwable t) {
                    Logger.log(t);
                    // If scaling fails, the source is returned and the file is not written.
                    return result;
                }
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                result.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Throwable t) {
                Logger.log(t);
            } finally {
                if (out != null) {
                    try { out.close(); } catch (Throwable t) { Logger.log(t); }
                }
            }
        }
        return result;
    }
}
