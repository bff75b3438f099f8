/*
 * Registers three model loaders with Glide so that PDF models, PDF page cache keys and Catalog
 * values can all be loaded as InputStreams. It also offers static helpers that build article image
 * URLs and clear Glide requests. Glide calls registerComponents, which forwards to
 * registerLoaders. The clear helpers do nothing when the context's activity is destroyed, and they
 * log any Throwable instead of letting it reach the caller.
 */
package app.thumbnail;

import app.compose.AppUtils;

import app.glide.loaders.Catalog;
import app.article.Article2;
import app.theme.ArticleTheme;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.navigation2.Navigator2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestManager;

import logging.Logger;


import com.bumptech.glide.request.target.Target;

import app.pdf2.PdfModel;
import app.pdf3.PdfPageCacheKey;

import java.io.InputStream;

public final class GlideAppModule implements com.bumptech.glide.module.GlideModule {
    public GlideAppModule() {
    }

    @Deprecated
    /** The URL an article card loads its top image from: the image region's own URL. */
    public static String imageUrl(ArticleTheme theme, Article2 image) {
        return image.getUrl();
    }

    /** The top image's URL asked at the card's width. */
    public static String scaledImageUrl(ArticleTheme theme, Article2 image, int width) {
        // The width is appended with an ampersand, which assumes the URL already has a query
        // string; a base ending ?id=7 with width 640 becomes ?id=7&width=640.
        return image.getUrl() + "&width=" + width;
    }

    /**
     * Clears any Glide load bound to the view. It does nothing when either argument is null or
     * when the context resolves to a destroyed activity. A context with no activity behind it
     * still clears.
     */
    public static void clearGlideOnView(Context context, View view) {
        if (context != null && view != null) {
            Activity activity = Navigator2.HostLookup.findActivity(context);
            if (activity == null || activity.isDestroyed() == false) {
                // Glide.with or clear may throw here, so any Throwable is logged and swallowed
                // rather than propagated.
                try {
                    Glide.with(context).clear(view);
                }
                catch (Throwable throwable) {
                    Logger.log(throwable);
                }
                return;
            }
            return;
        }
    }

    @Deprecated
    public static void clearGlideTarget(Context context, Target glideTarget) {
        // Applies the same guards as clearGlideOnView, but to a Target. When the context or target
        // is null, or the activity is destroyed, the target is left untouched.
        if (context != null && glideTarget != null) {
            Activity activity = Navigator2.HostLookup.findActivity(context);
            if (activity == null || !activity.isDestroyed()) {
                try {
                    Glide.with(context).clear(glideTarget);
                    return;
                }
                catch (Throwable throwable) {
                    Logger.log(throwable);
                }
            }
        }
    }

    /** Glide reads this module from the manifest (no generated AppGlideModule); it sets no options. */
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registerLoaders(context, glide, registry);
    }

    public final void registerLoaders(Context context, Glide glide, Registry registry) {
        // Registry.append puts each loader after those already registered for the same model and
        // data pair, so earlier-registered loaders for that pair are tried first.
        registry.append(PdfModel.class, InputStream.class, AppUtils.INSTANCE);
        registry.append(PdfPageCacheKey.class, InputStream.class, new app.pdf3.PdfImageModelLoader.Factory());
        // Catalog uses app.util.AppUtils, a different class from the app.compose.AppUtils instance
        // used for PdfModel.
        registry.append(Catalog.class, InputStream.class, new app.util.AppUtils());
    }
}
