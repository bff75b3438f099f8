/*
 * Helpers for article images: they build absolute image URLs, download images into a common cache,
 * crop article regions out of the issue's page archive into a per-issue JPEG cache, and draw a
 * centred video icon onto bitmaps. buildImageUrl feeds getCachedImageFile. getOrCreateCachedImage
 * reads the page image from the HD archive or the regular zip and caches the crop under a key made
 * of issue id, section title, region guid and scale. All methods are static and read the shared
 * AppContainer for the context and the active service.
 */
package app.articles4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.article.Article2;
import app.article.Page;

import app.data.ApiRequest;

import app.onlineview.OnlineViewResource;

import app.imageloader.ImageLoaderManager;
import app.imageloader.PageBitmaps;

import app.text.util.DeviceInfo;

import app.ui2.NetworkUtils;
import app.ui2.StorageUtils;

import app.di5.AppContainer;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import androidx.core.content.ContextCompat;

import textutil.StringUtils;

public final class ArticleImageUtils {
    /**
     * Draws the ic_video drawable, tinted white, as a 48 dp square centred on the given bitmap.
     * The bitmap must be mutable for the Canvas to draw on it.
     */
    public static void drawVideoOverlay(Bitmap arTranslateBitmap) {
        AppContainer container = AppContainer.getInstance();
        Drawable overlay = ContextCompat.getDrawable(container.context, R.drawable.ic_video);
        int desiredSize = DeviceInfo.dpToPx(48);

        Bitmap overlayBitmap = Bitmap.createBitmap(desiredSize, desiredSize, Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlayBitmap);
        overlay.setBounds(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight());
        // SRC_IN with white keeps the icon's alpha but replaces its colours with white.
        overlay.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        overlay.draw(overlayCanvas);
        // The overlay bitmap is detached from its canvas before it is drawn elsewhere and
        // recycled.
        overlayCanvas.setBitmap(null);

        Canvas arTranslateCanvas = new Canvas(arTranslateBitmap);
        // The offsets centre the icon. For example, a 200 px wide bitmap with a 144 px icon gives
        // left (200 - 144) / 2 = 28. A bitmap smaller than the icon gives a negative offset, and
        // the icon is clipped.
        arTranslateCanvas.drawBitmap(overlayBitmap,
                (arTranslateCanvas.getWidth() - desiredSize) * 1.0f / 2.0f,
                (arTranslateCanvas.getHeight() - desiredSize) * 1.0f / 2.0f,
                null);

        arTranslateCanvas.setBitmap(null);
        // Only the temporary overlay bitmap is freed; the target bitmap stays with the caller.
        overlayBitmap.recycle();
    }

    /**
     * Returns the image file from the "common" cache directory, downloading it first when missing.
     */
    @Deprecated
    public static File getCachedImageFile(Article2 slice, int targetDensityPpi, boolean preferHd) {
        String imageUrl;

        String url = slice.getUrl();

        // A slice without a URL yields null without touching the cache.
        if (!TextUtils.isEmpty(url)) {
            try {
                imageUrl = buildImageUrl(slice, targetDensityPpi, preferHd);
                URL fileUrl = new URL(imageUrl);
                // The cache file is keyed by cacheFileName of the final URL, which includes any
                // scale parameter added by buildImageUrl.
                File resultFile = new File(StorageUtils.getSubdirectory("common"), ImageLoaderManager.cacheFileName(fileUrl.toString()));

                // A missing file reports length 0, as an empty one does, so both lead to a
                // download. When offline, null is returned instead.
                if (resultFile.length() <= 0) {
                    if (!NetworkUtils.isConnected()) {
                        return null;
                    }
                    // A failed download returns null, and the file is not handed out.
                    if (!ApiRequest.downloadContent(
                            AppContainer.getInstance().getCoreServiceManager().getActiveService(), resultFile, imageUrl)) {
                        return null;
                    }
                }

                return resultFile;
            } catch (Throwable e) {
                // Any error, including a malformed URL, is logged, and execution falls through to
                // return null.
                Logger.error(e);
            }
        }
        return null;
    }

    /**
     * Returns the cache file for the image region, cropping it from the page image when the file
     * is absent or empty. It returns null only when the image or its bounds are null. After a
     * decode or write failure the error is logged and the file is still returned, possibly missing
     * or empty, so callers must check it.
     */
    public static File getOrCreateCachedImage(final int targetDensityDpi, Article2 image) {
        if (image != null && image.bounds != null) {
            final Page page = image.section.sourceInfo;
            final int index = page.index;

            File htmlImgCacheDir = image.section.issue.getStorage().getSubDir("article_html_image/");
            // Only 400 dpi gets its own cache variant; every other density uses the 100 key, e.g.
            // 240 becomes 100.
            int locScale = (targetDensityDpi == 400) ? 400 : 100;
            // Key format is issueId_sectionTitle_regionGuid_scale, so the same region at 400 and
            // at other densities are cached separately.
            File cachedFullImage = new File(htmlImgCacheDir, String.format(Locale.US, "%s_%s_%s_%d",
                    image.section.issue.getId(), image.section.getDisplayTitle(), image.regionGuid, locScale));

            if (!cachedFullImage.exists() || cachedFullImage.length() == 0) {
                Bitmap fullImage = null;
                try {
                    // At 400 dpi the HD archive's background entry is tried first; a null decode
                    // falls through to the regular archive.
                    if (targetDensityDpi == 400 && image.section.issue.getStorage().getHdArchiveFile().exists()) {
                        fullImage = PageBitmaps.decodeArchiveEntry(image.section.issue.getStorage().getHdArchiveFile(), "p" + index + "_bg" + ".jpg");
                    }

                    if (fullImage == null) {
                        ZipFile zipFile = new ZipFile(image.section.issue.getStorage().getArchiveFile());

                        // Entries are tried in this order: pN.jpg, then pN.png, then pN_bg.jpg.
                        ZipEntry zipEntry = zipFile.getEntry("p" + index + ".jpg");
                        if (zipEntry == null) {
                            zipEntry = zipFile.getEntry("p" + index + ".png");
                            if (zipEntry == null) {
                                zipEntry = zipFile.getEntry("p" + index + "_bg.jpg");
                            }
                        }

                        BufferedInputStream pageStream = null;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A mutable bitmap is requested so the foreground layer can be drawn
                            // onto it.
                            options.inMutable = true;

                            pageStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                            fullImage = BitmapFactory.decodeStream(pageStream, null, options);

                            // An optional pN_fg.png layer is drawn over the background at the
                            // origin.
                            ZipEntry foreground = zipFile.getEntry("p" + index + "_fg" + ".png");
                            if (foreground != null) {
                                // If the decoded bitmap is still immutable, it is copied into a
                                // mutable RGB_565 bitmap before a Canvas is made on it.
                                if (!fullImage.isMutable()) {
                                    Bitmap mutableBmp = fullImage.copy(Bitmap.Config.RGB_565, true);
                                    fullImage.recycle();
                                    fullImage = mutableBmp;
                                }

                                BufferedInputStream fgStream = null;
                                try {
                                    fgStream = new BufferedInputStream(zipFile.getInputStream(foreground));
                                    Bitmap fgBmp = BitmapFactory.decodeStream(fgStream);
                                    new Canvas(fullImage).drawBitmap(fgBmp, 0, 0, null);
                                } catch (OutOfMemoryError | Exception th) {
                                    // A foreground failure, including OutOfMemoryError, is only
                                    // logged, and the background alone is kept.
                                    Logger.error(th);
                                } finally {
                                    if (fgStream != null) {
                                        try {
                                            fgStream.close();
                                        } catch (IOException ignored) {
                                            Logger.error(ignored);
                                        }
                                    }
                                }
                            }
                        } finally {
                            // Both streams and the zip are closed whether decoding succeeded or
                            // not.
                            if (pageStream != null) {
                                try {
                                    pageStream.close();
                                } catch (IOException ignored) {
                                    Logger.error(ignored);
                                }
                            }
                            try {
                                zipFile.close();
                            } catch (IOException ignored) {
                                Logger.error(ignored);
                            }
                        }
                    }

                    // Scale is bitmap pixels per page layout unit. For example, a 1200 px wide
                    // image of a page 600 units wide gives 2.0, and toScaledRectF applies it to
                    // the region bounds.
                    float scale = (float) fullImage.getWidth() / page.bounds.width;
                    RectF scaled = image.bounds.toScaledRectF(scale);

                    // The scaled rectangle is clamped so createBitmap stays inside the page
                    // bitmap: right and bottom to its size, left and top to zero.
                    if (scaled.right > fullImage.getWidth()) {
                        scaled = new RectF(scaled.left, scaled.top, fullImage.getWidth(), scaled.bottom);
                    }

                    if (scaled.bottom > fullImage.getHeight()) {
                        scaled = new RectF(scaled.left, scaled.top, scaled.right, fullImage.getHeight());
                    }

                    if (scaled.left < 0) {
                        scaled.left = 0;
                    }

                    if (scaled.top < 0) {
                        scaled.top = 0;
                    }

                    // crop
                    Bitmap cropped = Bitmap.createBitmap(fullImage, (int) scaled.left, (int) scaled.top,
                            (int) scaled.width(), (int) scaled.height());
                    fullImage.recycle();

                    FileOutputStream fileOutputStream = new FileOutputStream(cachedFullImage);
                    try {
                        // The crop is written as JPEG at quality 80. The stream is closed in
                        // finally even if compression throws.
                        cropped.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                        cropped.recycle();

                    } finally {
                        fileOutputStream.close();
                    }
                } catch (OutOfMemoryError | Exception th) {
                    // Failures, including OutOfMemoryError, are logged, and the possibly missing
                    // or partial file is still returned below.
                    Logger.error(th);
                }
            }

            return cachedFullImage;
        }
        return null;
    }

    /**
     * Builds the final image URL in three steps: it can append a scale query, it adds http: to
     * protocol-relative URLs, and it prefixes relative paths with the online-view base URL of the
     * active service. Null or empty URLs are returned unchanged.
     */
    public static String buildImageUrl(Article2 image, int targetDensityDpi, boolean thumb) {
        String url = image.getUrl();

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // The scale is density times 100 over the bounds width, capped at 400 and truncated by
        // integer division. For example, dpi 320 and width 160 give 200, while width 50 gives 640,
        // which is capped to 400. An & is used when the URL already has a query.
        if (thumb && image.bounds != null && image.bounds.width > 0 && targetDensityDpi > 0) {
            url = StringUtils.builder(url).append(url.contains("?") ? "&" : "?")
                    .append("scale=").append(Math.min(400, targetDensityDpi * 100 / image.bounds.width)).toString();
        }

        if (url.startsWith("//")) {
            url = "http:" + url;
        }

        // Anything that still doesn't start with http is treated as a path under the service's
        // base URL.
        if (!url.startsWith("http")) {
            Service service = AppContainer.getInstance().getCoreServiceManager().getActiveService();
            String hostname = OnlineViewResource.onlineViewResource.getBaseUrl(service);
            return hostname + url;
        }

        return url;
    }
}
