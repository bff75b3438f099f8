/*
 * Decodes page images stored as entries of a zip issue package into Android bitmaps, optionally
 * drawing a foreground layer and article-title highlights over them. The public methods open the
 * package, hand each page or entry to the private loadBitmap overloads, and close the package in
 * finally. Every decode ends in the ZipEntry overload. That overload asks Util.retrievePassword
 * about the package and either decodes the entry stream directly or first reads it through
 * BufferedRC4InputStream into memory. Failures are printed and leave null bitmaps instead of
 * propagating.
 */
package com.evsanor.pressreader.android.core;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evsanor.pressreader.android.core.cipher.BufferedRC4InputStream;
import com.evsanor.pressreader.android.core.cipher.Util;
import com.evsanor.pressreader.android.core.layout.Article;
import app.article.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.TextBlock;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PageBitmapLoader {
    /**
     * Buffer size, 64 KB, for the stream wrappers placed around zip entry streams.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Decode config for PNG layers, chosen once when the class loads.
     */
    private static Bitmap.Config PREFFERED_CONFIG_PNG;

	static {
    // SDK levels 11 and 12 get ARGB_4444, and every other level gets RGB_565.
    if (android.os.Build.VERSION.SDK_INT > 10 && android.os.Build.VERSION.SDK_INT < 13) {
      PREFFERED_CONFIG_PNG = Config.ARGB_4444;
    } else {
      PREFFERED_CONFIG_PNG = Config.RGB_565;
    }
  }

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private PageBitmapLoader() {
    }

    /**
     * Returns an array parallel to pages, and all pages share one open ZipFile. The page at
     * startIndex is decoded first, and the loop then decodes the rest in order. A slot stays null
     * for a null page or a failed decode, and every slot stays null if the zip itself cannot be
     * opened.
     */
    public static Bitmap[] loadBitmaps(File issueFile, boolean drawArticles, int startIndex, Page... pages) {
        Bitmap[] bitmaps = new Bitmap[pages.length];
        ZipFile pkg = null;
        try {
            pkg = new ZipFile(issueFile);

            // An out-of-range startIndex such as -1 only skips this step, so the loop still
            // decodes every page.
            if (startIndex >= 0 && startIndex < pages.length && pages[startIndex] != null) {
                bitmaps[startIndex] = loadBitmap(pkg, pages[startIndex], drawArticles);
            }

            for (int i = 0; i < pages.length; i++) {
                if (i != startIndex) {
                    if (pages[i] == null) {
                        bitmaps[i] = null;
                    }
                    else {
                        bitmaps[i] = loadBitmap(pkg, pages[i], drawArticles);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (pkg != null) {
                try {
                    pkg.close();
                } catch (IOException ex) {
                }
            }
        }
        return bitmaps;
    }

    /**
     * Returns the background at index 0 and the _fg.png foreground at index 1, kept separate and
     * decoded with inPurgeable. It returns null instead of an array when no background entry
     * exists.
     */
    public static Bitmap[] loadPurgeableBitmaps(File issueFile, Page page) {
        Bitmap[] bitmaps = new Bitmap[2];
        bitmaps[0] = bitmaps[1] = null;

        ZipFile pkg = null;
        try {
            pkg = new ZipFile(issueFile);
            Options decodeOpts = new Options();
            decodeOpts.inPurgeable = true;
            decodeOpts.inInputShareable = false;
            decodeOpts.inPreferredConfig = Config.RGB_565;

            // Lookup order for page 3 is p3.jpg, then p3.png, then p3_bg.jpg.
            ZipEntry bgEntry = pkg.getEntry("p" + page.getNumber() + ".jpg");
            if (bgEntry == null) {
                bgEntry = pkg.getEntry("p" + page.getNumber() + ".png");
                if (bgEntry == null) {
                    bgEntry = pkg.getEntry("p" + page.getNumber() + "_bg.jpg");
                    if (bgEntry == null)
                        return null;
                } else {
                    // Only a .png background switches to the PNG config, while the .jpg names keep
                    // RGB_565.
                    decodeOpts.inPreferredConfig = PREFFERED_CONFIG_PNG;
                }

            }
            bitmaps[0] = loadBitmap(pkg, bgEntry, decodeOpts);

            ZipEntry fgEntry = pkg.getEntry("p" + page.getNumber() + "_fg.png");
            if (fgEntry != null) {
                // The same Options object is reused, so the foreground is always decoded with the
                // PNG config.
                decodeOpts.inPreferredConfig = PREFFERED_CONFIG_PNG;
                bitmaps[1] = loadBitmap(pkg, fgEntry, decodeOpts);
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (pkg != null) {
                try {
                    pkg.close();
                }
                catch (IOException ex) {
                }
            }
        }
        return bitmaps;
    }

    /**
     * Decodes a single entry by its exact name, returning null if the entry is missing or decoding
     * fails.
     */
    public static Bitmap loadBitmap(File issueFile, String page) {
        Bitmap bitmap = null;
        ZipFile pkg = null;
        try {
            pkg = new ZipFile(issueFile);
            ZipEntry bgEntry = pkg.getEntry(page);
            if (bgEntry == null) {        
                return null;
           }

            Options decodeOpts = new Options();
            decodeOpts.inPreferredConfig = Config.RGB_565;
            bitmap = loadBitmap(pkg, bgEntry, decodeOpts);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (pkg != null) {
                try {
                    pkg.close();
                }
                catch (IOException ex) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Builds one composite bitmap: background, then the foreground drawn at the origin, then
     * optional title highlights. Exceptions and OutOfMemoryError are printed, and whatever bitmap
     * exists at that point is returned. That can be null or a partly drawn composite.
     */
    private static Bitmap loadBitmap(ZipFile pkg, Page page, boolean drawArticles) {
        Bitmap bitmap = null;
        try {
            Options decodeOpts = new Options();
            decodeOpts.inPreferredConfig = Config.RGB_565;

            ZipEntry bgEntry = pkg.getEntry("p" + page.getNumber() + ".jpg");
            if (bgEntry == null) {
                bgEntry = pkg.getEntry("p" + page.getNumber() + ".png");
                if (bgEntry == null) {
                    bgEntry = pkg.getEntry("p" + page.getNumber() + "_bg.jpg");
                    if (bgEntry == null)
                        return null;
                }

            }
            Bitmap bgBitmap = loadBitmap(pkg, bgEntry, decodeOpts);
            // Canvas needs a mutable bitmap, so the decoded background is copied with the mutable
            // flag set. The original is then recycled at once to free its memory.
            bitmap = bgBitmap.copy(Config.RGB_565, true);
            bgBitmap.recycle();
            bgBitmap = null;

            Canvas canvas = new Canvas(bitmap);
            ZipEntry fgEntry = pkg.getEntry("p" + page.getNumber() + "_fg.png");
            if (fgEntry != null) {
                bgBitmap = loadBitmap(pkg, fgEntry, decodeOpts);
                canvas.drawBitmap(bgBitmap, 0, 0, null);
                bgBitmap.recycle();
                bgBitmap = null;
            }

            if (drawArticles) {
                List<Article> articles = page.getArticles();
                if (articles != null && articles.size() > 0) {
                    // k scales page-layout units to bitmap pixels. With a page rect width of 1000
                    // and a bitmap width of 1500, k is 1.5, and that value is passed to getRectF.
                    float k = (float) bitmap.getWidth() / page.getRect().width;
                    Paint p = new Paint();
                    // ARGB colour whose alpha byte 0x80 makes the highlights semi-transparent over
                    // the page.
                    p.setColor(0x805C80BD);
                    for (Article a : articles) {
                        TextBlock title = a.getTitle();
                        if (title != null) {
                            List<LayoutRect> lrs = title.getRects();
                            if (lrs != null && lrs.size() > 0) {
                                for (LayoutRect lr : lrs) {
                                    RectF r = lr.getRectF(k);
                                    // Rects shorter than 20 px get corner radius 3, and taller
                                    // ones get 8.
                                    float rr = (r.height() < 20) ? 3 : 8;
                                    canvas.drawRoundRect(r, rr, rr, p);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

	/**
	 * With no password, the entry stream is decoded directly. Otherwise the whole decrypted entry
	 * is collected in memory and decoded from the byte array. Returns null on any failure.
	 */
	private static Bitmap loadBitmap(ZipFile pkg, ZipEntry entry, Options decodeOpts) {
        Bitmap bitmap = null;

        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            // The password is looked up on the package again for every entry decoded.
            byte[] password = Util.retrievePassword(pkg);
            if (password == null) {
                in = new BufferedInputStream(pkg.getInputStream(entry), BUFFER_SIZE);
                bitmap = BitmapFactory.decodeStream(in, null, decodeOpts);
            }
            else {
                in = new BufferedRC4InputStream(pkg.getInputStream(entry), BUFFER_SIZE, password);
                // encrypted content is read fully into memory before decoding
                byte[] buf = new byte[8192];
                out = new ByteArrayOutputStream(buf.length);
                int linesRead = 0;
                // Copying stops when read returns 0 or -1.
                while ((linesRead = in.read(buf)) > 0) {
                    out.write(buf, 0, linesRead);
                }
                buf = null;
                // Decodes exactly the out.size() bytes collected from the stream.
                bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), decodeOpts);
            }
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Both streams are closed even after a failed decode, and close errors are ignored.
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException ex) {}
            }
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ex) {}
            }
        }

        return bitmap;
    }
}
