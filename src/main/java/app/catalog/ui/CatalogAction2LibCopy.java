package app.catalog.ui;

// Library code moved verbatim from CatalogAction2.java: R8-merged library internals (image cache dir, zoom state,
// cached-response content type) that nothing in the program calls.
import app.http.ContentType;
import app.imaging.Bitmaps;
import app.imaging.CachedResponse;
import java.util.regex.Pattern;
import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;

final class CatalogAction2LibCopy {
    static Object invoke(int type, Object obj2) {
        Object result = null;
        switch (type) {
            case 3:
                Bitmap.Config config = Bitmaps.DEFAULT_CONFIG;
                // A null cache directory is treated as a fatal state. mkdirs also creates missing
                // parents and changes nothing if the directory exists.
                File cacheDir = ((Context) obj2).getCacheDir();
                if (cacheDir == null) {
                    throw new IllegalStateException("cacheDir == null");
                }
                cacheDir.mkdirs();
                return cacheDir;
            case 6:
                String contentType = ((CachedResponse) obj2).headers.get("Content-Type");
                // A missing Content-Type header yields null.
                if (contentType != null) {
                    Pattern pattern = ContentType.PATTERN;
                    try {
                        result = ContentType.Parser.parse(contentType);
                    } catch (IllegalArgumentException e) {
                        // an unparseable header yields no content type
                    }
                }
                return result;
        }
        return null;
    }
}
