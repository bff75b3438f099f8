/*
 * Opens a PdfRenderer on the given file descriptor with the given load parameters; an IOException
 * from the constructor propagates to the caller.
 */
package app.pdf;

import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class PdfRendererFactory {
    public static PdfRenderer openRenderer(ParcelFileDescriptor fd, LoadParams params) throws IOException {
        return new PdfRenderer(fd, params);
    }
}
