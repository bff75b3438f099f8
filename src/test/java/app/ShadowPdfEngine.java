package app;

import android.graphics.Bitmap;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A stand-in for the native PDF engine (the library ep.odyssey.PdfDocument loads, which the host can't load), rendering
 * through PDFBox: it opens the document's file, gives its page count and its pages' sizes in points, and draws a page,
 * or a slice of one, at the given scale (1 is 72 dpi) into the Bitmap, over the paper colour asked for (white where none
 * is). Pages are numbered from 1, as the app passes them. The class's own static initialiser runs as on a device: the
 * host makes loadLibrary a no-op, and the engine's setup calls come here.
 */
@Implements(className = "ep.odyssey.PdfDocument")
public class ShadowPdfEngine {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private PDDocument document;
    private PDFRenderer renderer;
    /** The page last drawn whole, at the scale and background that drawnKey names, drawnWidth pixels a row. */
    private int[] drawn;
    private String drawnKey;
    private int drawnWidth;

    @Implementation
    protected static void initFields() {}

    @Implementation
    protected static boolean addFontFallBack(String collection, String fontPath) {
        return true;
    }

    @Implementation
    protected long createNativePdfDoc(String pdfPath, String pdfFontsPath) {
        return open(pdfPath, "");
    }

    @Implementation
    protected long createNativePdfDocWithPassword(String pdfPath, String userPassword, String ownerPassword, String pdfFontsPath) {
        return open(pdfPath, userPassword);
    }

    @Implementation
    protected long createNativePdfDocWithFileKey(String pdfPath, String pdfFontsPath, byte[] fileKey) {
        return open(pdfPath, "");
    }

    private synchronized long open(String pdfPath, String password) {
        try {
            document = Loader.loadPDF(new File(pdfPath), password);
            renderer = new PDFRenderer(document);
            return System.identityHashCode(document) | 1L;
        } catch (IOException e) {
            throw new IllegalStateException("Unable to open " + pdfPath, e);
        }
    }

    @Implementation
    protected synchronized int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    @Implementation
    protected synchronized float getPageWidth(int pageIndex) {
        PDPage page = page(pageIndex);
        if (page == null) return 0;
        return page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight();
    }

    @Implementation
    protected synchronized float getPageHeight(int pageIndex) {
        PDPage page = page(pageIndex);
        if (page == null) return 0;
        return page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth();
    }

    private PDPage page(int pageIndex) {
        return document == null || pageIndex < 1 || pageIndex > document.getNumberOfPages() ? null : document.getPage(pageIndex - 1);
    }

    @Implementation
    protected boolean renderPageWithBackground(Bitmap bitmap, int pageIndex, float dpiX, float dpiY, int color) {
        return render(bitmap, pageIndex, 0, 0, bitmap.getWidth(), bitmap.getHeight(), dpiX, dpiY, color);
    }

    @Implementation
    protected boolean renderSlice(Bitmap bitmap, int pageIndex, int posX, int posY, int width, int height, float dpiX, float dpiY) {
        return render(bitmap, pageIndex, posX, posY, width, height, dpiX, dpiY, 0xFFFFFFFF);
    }

    @Implementation
    protected boolean renderSliceWithBackground(Bitmap bitmap, int pageIndex, int posX, int posY, int width, int height, float dpiX,
            float dpiY, int color) {
        return render(bitmap, pageIndex, posX, posY, width, height, dpiX, dpiY, color);
    }

    /** Draws the part of the page at (posX, posY) of its scaled size into the bitmap's top left corner. */
    private synchronized boolean render(Bitmap bitmap, int pageIndex, int posX, int posY, int width, int height, float dpiX, float dpiY,
            int color) {
        width = Math.min(width, bitmap.getWidth());
        height = Math.min(height, bitmap.getHeight());
        if (page(pageIndex) == null || width <= 0 || height <= 0) return false;
        int pageWidth = (int) Math.ceil(getPageWidth(pageIndex) * dpiX), pageHeight = (int) Math.ceil(getPageHeight(pageIndex) * dpiY);
        int[] pixels;
        if ((long) pageWidth * pageHeight > 4_000_000L) {
            // a page zoomed in far: only the slice is drawn
            pixels = draw(pageIndex, posX, posY, width, height, dpiX, dpiY, color);
        } else {
            // the page at this scale is drawn once, and each slice of it (the reader asks for 256 px tiles) is cut from it
            String key = pageIndex + " " + dpiX + " " + dpiY + " " + color;
            if (!key.equals(drawnKey)) {
                drawn = draw(pageIndex, 0, 0, pageWidth, pageHeight, dpiX, dpiY, color);
                drawnKey = drawn == null ? null : key;
                drawnWidth = pageWidth;
            }
            if (drawn == null) return false;
            pixels = new int[width * height];
            int from = Math.max(posX, 0), to = Math.max(-posX, 0), n = Math.min(width - to, pageWidth - from);
            for (int y = Math.max(-posY, 0); n > 0 && y < height && posY + y < pageHeight; y++) {
                System.arraycopy(drawn, (posY + y) * drawnWidth + from, pixels, y * width + to, n);
            }
        }
        if (pixels == null) return false;
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    /** The pixels of the part of the page at (posX, posY) of its scaled size; null when PDFBox can't draw it. */
    private int[] draw(int pageIndex, int posX, int posY, int width, int height, float dpiX, float dpiY, int color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.translate(-posX, -posY);
            // the page's area is cleared to the background before its content is drawn
            g.setBackground(new Color(color, true));
            renderer.renderPageToGraphics(pageIndex - 1, g, dpiX, dpiY);
        } catch (IOException e) {
            return null;
        } finally {
            g.dispose();
        }
        return image.getRGB(0, 0, width, height, null, 0, width);
    }

    @Implementation
    protected void stopRender() {}

    @Implementation
    protected synchronized void releaseNativePdfDoc() {
        try {
            if (document != null) document.close();
        } catch (IOException ignored) {
        }
        document = null;
        renderer = null;
        drawn = null;
        drawnKey = null;
    }
}
