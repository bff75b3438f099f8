package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;

import app.cache.file.IoUtils;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.core.ThumbnailUrls;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.view.BitmapTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.RejectedExecutionException;

import app.ui2.TaskExecutor;
import logging.Logger;

/**
 * Loads the covers of the store and order screens (a newspaper issue's first page from the
 * thumbnail servers) and the article gallery's images on its own named thread pool. Downloads are
 * kept as files in the cache folder; results reach their target (a BitmapTarget view or an
 * ImageView) on the main thread, unless the target was given another request in between.
 */
public class ImageLoader extends TaskExecutor {

    /** The load running for each target; a new load or cancel() stops the earlier one. */
    private static final Map<Object, LoadTask> RUNNING = Collections.synchronizedMap(new WeakHashMap<Object, LoadTask>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<Object, Object> tags = Collections.synchronizedMap(new WeakHashMap<Object, Object>());
    /** The bitmaps this loader delivered lately, by request key. */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(30);

    public ImageLoader(String name) {
        super(name);
    }

    /** The key of what the target shows (set by the views before they ask for a cover). */
    public Object getTag(Object target) {
        return tags.get(target);
    }

    public void setTag(Object target, Object tag) {
        tags.put(target, tag);
    }

    /** Runs the task on the loader's threads. */
    public void enqueue(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            Logger.e(e);
        }
    }

    /** Loads a request that names its own target (the gallery's image view). */
    public void load(ImageRequest request) {
        load(request.target, request, null);
    }

    public void load(Object target, ImageRequest request) {
        load(target, request, null);
    }

    /** Loads the request into the target; the progress view is shown until the image is set. */
    public void load(Object target, ImageRequest request, View progress) {
        cancel(target, null);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        final RequestTask task = new RequestTask(target, request, progress);
        RUNNING.put(target, task);
        enqueue(task);
    }

    /** Stops the load running for the target, if any. */
    public static void cancel(Object target, Object unused) {
        final LoadTask task = RUNNING.remove(target);
        if (task != null) {
            task.cancel();
        }
    }

    /** Drops the waiting loads and the targets' keys; the loader stays usable. */
    public void release() {
        executor.getQueue().clear();
        tags.clear();
    }

    /** Forgets the bitmaps kept in memory (the files stay). */
    public void clearCache() {
        memoryCache.evictAll();
    }

    /** The cache file name of a URL or key: the host is left out, so mirrors share the file. */
    public static String getFileName(String key) {
        final String path = key == null ? "" : key.replaceAll("https?://[^/]+/", "/");
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(path.getBytes("UTF-8"));
            return new BigInteger(1, md.digest()).toString(36);
        } catch (Exception e) {
            Logger.e(e);
            return String.valueOf(path.hashCode() & 0x7fffffff);
        }
    }

    /** How a loaded image is fitted to the request: kept, scaled to its width or to its height. */
    public enum ImageScale {
        None,
        Width,
        Height
    }

    /** Request sizes. */
    public static final class ImageSize {
        private ImageSize() {
        }

        /** The width asked of the server for a view this wide (at least one pixel). */
        public static int fromWidth(int width) {
            return Math.max(1, width);
        }
    }

    /** What a view shows as its image. */
    public static class ImageInfo {
        public int imageWidth;
        public int imageHeight;
        public ImageScale scale = ImageScale.Width;

        public String getKey() {
            return String.valueOf(imageWidth) + "x" + imageHeight + scale;
        }
    }

    /** A cover: an image of an issue, with the date when it has one. */
    public static class CoverImageInfo extends ImageInfo {
        public Date date;
        public boolean hasDate;
        /** The width of the item the cover is shown in (the cover and its text). */
        public int containerWidth;
    }

    /** A cover that is drawn rather than downloaded. */
    public abstract static class RenderTargetItem extends CoverImageInfo {
        /** The library group item whose cover this is (MyLibraryView reads its item). */
        public com.evsanor.pressreader.android.mylibrary.LibraryGroupItem groupItem;

        /** Draws the image; called on the loader's threads. */
        public abstract Bitmap render();
    }

    /** Draws a RenderTargetItem and hands the bitmap to the view. */
    public static class ItemPaintAction extends LoadTask {
        private final BitmapTarget target;
        private final RenderTargetItem item;

        public ItemPaintAction(BitmapTarget target, RenderTargetItem item) {
            super("paint");
            this.target = target;
            this.item = item;
        }

        @Override
        public void run() {
            if (cancelled.get()) {
                return;
            }
            final Bitmap bitmap = item.render();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled.get()) {
                        target.setImageBitmap(bitmap, false, item);
                    }
                }
            });
        }
    }

    /** A request for a newspaper issue's cover or for an article image. */
    public static class ImageRequest extends CoverImageInfo {
        public final Publication2 newspaper;
        public final Publication2 item;
        public final ImageView target;
        public final String resourceId;
        public int width;
        public int height;
        public int padding;
        public boolean placeholder;
        public boolean animate = true;
        /** Where the loaded bitmap is also kept, under cacheKey(). */
        public LruCache<String, Bitmap> cache;

        public ImageRequest(Publication2 newspaper, Date date) {
            this.newspaper = newspaper;
            this.item = newspaper;
            this.date = date;
            this.hasDate = date != null;
            this.target = null;
            this.resourceId = null;
        }

        public ImageRequest(ImageView target, String resourceId, int width) {
            this.newspaper = null;
            this.item = null;
            this.target = target;
            this.resourceId = resourceId;
            this.width = width;
            this.scale = ImageScale.Width;
        }

        public String cacheKey() {
            final String id = newspaper != null ? newspaper.getCid() + "_" + (date != null ? date.getTime() : 0) : resourceId;
            return id + "_" + width + "x" + height + "_" + scale;
        }

        @Override
        public String getKey() {
            return cacheKey();
        }

        /** The image's address on a thumbnail server, or null when no server is known. */
        String url() {
            final List<String> servers = ThumbnailUrls.get();
            if (servers == null || servers.isEmpty()) {
                return null;
            }
            final String server = servers.get(new Random().nextInt(servers.size()));
            final StringBuilder url = new StringBuilder(server);
            if (newspaper != null) {
                url.append("?cid=").append(newspaper.getCid()).append("&page=1");
                if (date != null) {
                    url.append("&date=").append(new SimpleDateFormat("yyyyMMdd", Locale.US).format(date));
                }
            } else {
                url.append("?resourceId=").append(resourceId);
            }
            if (ImageScale.Height.equals(scale) && height > 0) {
                url.append("&height=").append(height);
            } else if (width > 0) {
                url.append("&width=").append(width);
            }
            return url.toString();
        }
    }

    /** A background load; the cache folder and download helpers are for its run(). */
    public abstract static class LoadTask extends TaskExecutor.CancellableTask {
        public final String name;

        public LoadTask(String name) {
            this.name = name;
        }

        /** Whether the load is one the user waits on (a button's icon) rather than a list cover. */
        protected boolean isHighPriority() {
            return false;
        }

        /** A file in the cache folder's images/&lt;dir&gt; subfolder. */
        public File getCacheFile(String dir, String fileName) {
            final File folder = new File(new File(ActivityProvider.context.getCacheDir(), "images"), dir);
            folder.mkdirs();
            return new File(folder, fileName);
        }

        /** Downloads the URL into the file and decodes it; null when either fails. */
        public Bitmap downloadBitmap(BitmapFactory.Options options, File file, String url) {
            if (url == null || cancelled.get()) {
                return null;
            }
            final File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new URL(url).openStream();
                out = new FileOutputStream(part);
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    if (cancelled.get()) {
                        return null;
                    }
                    out.write(buffer, 0, read);
                }
                out.close();
                out = null;
                if (!part.renameTo(file)) {
                    return null;
                }
                return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (Exception e) {
                Logger.e(e);
                return null;
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
                part.delete();
            }
        }
    }

    /** Loads an ImageRequest for a target. */
    private final class RequestTask extends LoadTask {
        private final Object target;
        private final ImageRequest request;
        private final View progress;

        RequestTask(Object target, ImageRequest request, View progress) {
            super("request");
            this.target = target;
            this.request = request;
            this.progress = progress;
        }

        @Override
        public void run() {
            if (cancelled.get()) {
                return;
            }
            final String key = request.cacheKey();
            Bitmap bitmap = request.cache != null ? request.cache.get(key) : null;
            if (bitmap == null) {
                bitmap = memoryCache.get(key);
            }
            if (bitmap == null) {
                final String url = request.url();
                if (url != null) {
                    final File file = getCacheFile("covers", getFileName(url.replaceAll("^[^?]*", "")));
                    if (file.exists() && file.length() > 0) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                    if (bitmap == null) {
                        bitmap = downloadBitmap(null, file, url);
                    }
                }
                bitmap = scaled(bitmap);
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                    if (request.cache != null) {
                        request.cache.put(key, bitmap);
                    }
                }
            }
            final Bitmap result = bitmap;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (RUNNING.get(target) != RequestTask.this || cancelled.get()) {
                        return;
                    }
                    RUNNING.remove(target);
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    if (target instanceof BitmapTarget) {
                        ((BitmapTarget) target).setImageBitmap(result, false, request);
                    } else if (target instanceof ImageView && result != null) {
                        ((ImageView) target).setImageBitmap(result);
                    }
                    if (request.animate && result != null && target instanceof View) {
                        ((View) target).setAlpha(0f);
                        ((View) target).animate().alpha(1f).setDuration(200).start();
                    }
                }
            });
        }

        private Bitmap scaled(Bitmap bitmap) {
            if (bitmap == null || ImageScale.None.equals(request.scale)) {
                return bitmap;
            }
            if (ImageScale.Height.equals(request.scale) && request.height > 0 && bitmap.getHeight() != request.height) {
                final int width = Math.max(1, bitmap.getWidth() * request.height / bitmap.getHeight());
                return Bitmap.createScaledBitmap(bitmap, width, request.height, true);
            }
            if (ImageScale.Width.equals(request.scale) && request.width > 0 && bitmap.getWidth() != request.width) {
                final int height = Math.max(1, bitmap.getHeight() * request.width / bitmap.getWidth());
                return Bitmap.createScaledBitmap(bitmap, request.width, height, true);
            }
            return bitmap;
        }
    }
}
