/*
 * Loads an article's picture as a Bitmap wrapped in a NullableValue, as a Callable meant to run
 * off the main thread because it blocks. When the network is connected it downloads the picture
 * URL through Glide, adding a scale query parameter derived from the screen size. When offline it
 * picks the best-fit layout for the article and decodes a locally cached image file. The owner
 * must be a ReplicaPageSource and the argument an ArticleInfo; every type value runs the same
 * default branch.
 */
package app.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import app.article.Article;
import app.article.Article2;
import app.article.LayoutRect;
import app.article.ui.PickerSizing;
import app.articles2.ReplicaPageSource;
import app.articles4.ArticleImageUtils;
import app.di5.AppContainer;
import app.issue.model.ArticleInfo;
import logging.Logger;
import app.text.util.DeviceInfo;
import app.ui2.NetworkUtils;
import app.ui2.NullableValue;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class ArticleImageLoader implements Callable {
    public final int type;
    public final Object owner;
    public final Object argument;

    public ArticleImageLoader(int type, Object owner, Object argument) {
        this.type = type;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.type) {
            default:
                ReplicaPageSource replicaPageSource = (ReplicaPageSource) this.owner;
                boolean isConnected = NetworkUtils.isConnected();
                ArticleInfo articleInfo = (ArticleInfo) this.argument;
                // Percentage scale sent to the server, kept at 150 when the picture has no known
                // bounds.
                int scale = 150;
                File file = null;
                if (isConnected) {
                    // online: download the picture, scaled to fit the screen
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(articleInfo.pictureUrl)) {
                        com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(AppContainer.getInstance().appContext.getApplicationContext()).asBitmap();
                        String pictureUrl = articleInfo.pictureUrl;
                        Rect pictureBounds = articleInfo.getPictureSize();
                        if (pictureBounds != null) {
                            Point point = DeviceInfo.getScreenSize(AppContainer.getInstance().appContext.getApplicationContext());
                            // The picture must fit the screen width less 50 pixels and half the
                            // screen height, and the scale is capped at 400. Example: a 1080x1920
                            // screen and a 500x800 picture give min(1030/500, 960/800) = 1.2, so
                            // scale is 120.
                            scale = Math.min(400, (int) (Math.min((float) (point.x - 50) / pictureBounds.width(), point.y / 2.0F / pictureBounds.height()) * 100.0F));
                        }
                        // Uses "&" if the URL already has a query string and "?" otherwise.
                        // Integer.MIN_VALUE is Glide's original-size marker, and get() blocks
                        // until the download finishes or throws.
                        bitmap = requestBuilder.load(pictureUrl + (pictureUrl.contains("?") ? "&" : "?") + "scale=" + scale).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    }
                    // Online, the offline cache is never consulted; an empty URL gives a
                    // NullableValue holding a null bitmap.
                    return NullableValue.of(bitmap);
                }
                // offline: render the image from the locally cached page
                Article article = articleInfo.sourceArticle;
                PickerSizing pickerSizing = replicaPageSource.pickerSizing;
                Article2 pickBestFit = pickerSizing.pickBestFit(article);
                if (pickBestFit == null) {
                    return NullableValue.EMPTY;
                }
                int width = pickerSizing.width;
                LayoutRect layoutRect = pickBestFit.bounds;
                // For missing bounds, or landscape bounds at least 150 wide, the picker width is
                // converted from pixels to density units. Example: width 800 at density 2 becomes
                // 400.
                if (layoutRect == null || (layoutRect.width >= layoutRect.height && layoutRect.width >= 150)) {
                    width = (int) (width / DeviceInfo.density);
                }
                Article article2 = pickBestFit.section;
                if (layoutRect != null) {
                    if (article2 != null && article2.issue != null && article2.issue.getPublication() != null) {
                        Locale locale = Locale.US;
                        // The cache name combines issue id, display title, region guid and width,
                        // so each width gets its own file.
                        File file2 = new File(article2.issue.getStorage().getSubDir("article_html_image/"), article2.issue.getId() + "_" + article2.getDisplayTitle() + "_" + pickBestFit.regionGuid + "_w" + width + "h1");
                        // A zero-length file counts as absent and is regenerated.
                        if (file2.exists() && file2.length() != 0) {
                            file = file2;
                        } else {
                            try {
                                // Any Throwable from these calls is reported, and the lookup is
                                // retried without the 400-size creation step.
                                PdfDocument.isPDFSupported();
                                file = ArticleImageUtils.getCachedImageFile(pickBestFit, width, true);
                                if (file == null) {
                                    // With no cached image at this width, one is produced at size
                                    // 400.
                                    file = ArticleImageUtils.getOrCreateCachedImage(400, pickBestFit);
                                }
                            } catch (Throwable th2) {
                                Logger.report(th2);
                                file = ArticleImageUtils.getCachedImageFile(pickBestFit, width, true);
                            }
                        }
                    } else {
                        file = ArticleImageUtils.getCachedImageFile(pickBestFit, width, true);
                    }
                }
                // With null bounds no lookup happens, so the result is empty.
                if (file == null) {
                    return NullableValue.EMPTY;
                }
                // BitmapFactory returns null for an undecodable file, and that null is wrapped
                // rather than turned into EMPTY.
                return NullableValue.of(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }
}
