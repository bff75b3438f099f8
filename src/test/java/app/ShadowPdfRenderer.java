package app;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer, whose native part Robolectric lacks),
 * rendering through PDFBox as ShadowPdfEngine does: it reads the document from the file descriptor with the load
 * parameters' password, gives its page count, opens a page (its size in points, 1/72 inch) and draws it through the
 * matrix (page points to bitmap pixels) over what the bitmap holds; close closes the document and the descriptor.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    @RealObject private PdfRenderer real;
    private ParcelFileDescriptor input;
    private PDDocument document;
    private PDFRenderer renderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input, LoadParams params) throws IOException {
        this.input = input;
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes(), params.getPassword());
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        synchronized (document) {
            document.close();
        }
        input.close();
    }

    /** A page of the renderer's document. */
    @Implements(PdfRenderer.Page.class)
    public static class Page {
        private ShadowPdfRenderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
        }

        private PDPage page() {
            return renderer.document.getPage(index);
        }

        @Implementation
        protected int getWidth() {
            PDPage page = page();
            return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
        }

        @Implementation
        protected int getHeight() {
            PDPage page = page();
            return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
        }

        /** Draws the page through the transform into the bitmap (within destClip, the whole bitmap where null). */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
            int width = clip.width(), height = clip.height();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            int[] pixels = new int[width * height];
            destination.getPixels(pixels, 0, width, clip.left, clip.top, width, height);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            // the page is drawn on a clear layer, which then goes over the bitmap's pixels
            BufferedImage layer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = layer.createGraphics();
            try {
                float[] m = new float[9];
                transform.getValues(m);
                g.translate(-clip.left, -clip.top);
                g.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X], m[Matrix.MSCALE_Y],
                        m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
                g.setBackground(new java.awt.Color(0, true));
                synchronized (renderer.document) {
                    renderer.renderer.renderPageToGraphics(index, g);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Unable to render page " + index, e);
            } finally {
                g.dispose();
            }
            Graphics2D over = image.createGraphics();
            over.drawImage(layer, 0, 0, null);
            over.dispose();
            destination.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, clip.left, clip.top, width, height);
        }

        @Implementation
        protected void close() {}
    }
}
