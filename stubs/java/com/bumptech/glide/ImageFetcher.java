// Part of the stand-in for Glide (served by no registry): the loading itself. A model is read through a registered
// ModelLoader, or as an http(s) URL (kept in a disk cache under the app's cache folder), a file, a content or
// resource Uri, a drawable resource id, a Bitmap or a Drawable; BitmapFactory decodes it, sampled down to the asked
// size; the bitmap transformations run in order; results stay in a small memory cache.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class ImageFetcher {
    private final Context context;
    private final Registry registry;
    private final BitmapPool pool = new BitmapPool();
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    ImageFetcher(Context context, Registry registry) {
        this.context = context;
        this.registry = registry;
    }

    Bitmap load(Object model, int width, int height, List<Transformation<Bitmap>> transformations) throws GlideException {
        if (model == null) {
            throw new GlideException("Received null model", null);
        }
        String key = (model instanceof com.bumptech.glide.load.model.GlideUrl
                ? ((com.bumptech.glide.load.model.GlideUrl) model).getCacheKey() : String.valueOf(model)) + "|" + width + "x" + height + "|" + transformations;
        Bitmap cached = memory.get(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap;
        try {
            bitmap = decode(model, width, height);
        } catch (IOException | RuntimeException e) {
            throw new GlideException("Failed to load " + model, e);
        }
        if (bitmap == null) {
            throw new GlideException("Failed to decode " + model, null);
        }
        for (Transformation<Bitmap> t : transformations) {
            if (t instanceof BitmapTransformation) {
                int outWidth = width > 0 ? width : bitmap.getWidth();
                int outHeight = height > 0 ? height : bitmap.getHeight();
                bitmap = ((BitmapTransformation) t).apply(pool, bitmap, outWidth, outHeight);
            }
        }
        memory.put(key, bitmap);
        return bitmap;
    }

    private Bitmap decode(Object model, int width, int height) throws IOException, GlideException {
        ModelLoader<Object, Object> loader = registry.loaderFor(model);
        if (loader != null) {
            return decodeData(fetch(loader, model, width, height), width, height);
        }
        if (model instanceof Bitmap) {
            return (Bitmap) model;
        }
        if (model instanceof Drawable) {
            return toBitmap((Drawable) model);
        }
        if (model instanceof Integer) {
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, (Integer) model);
            return drawable != null ? toBitmap(drawable) : null;
        }
        if (model instanceof File) {
            return decodeBytes(readAll(new FileInputStream((File) model)), width, height);
        }
        if (model instanceof byte[] || model instanceof ByteBuffer) {
            return decodeData(model, width, height);
        }
        if (model instanceof com.bumptech.glide.load.model.GlideUrl) {
            model = ((com.bumptech.glide.load.model.GlideUrl) model).toStringUrl();
        }
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(String.valueOf(model));
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return decodeBytes(download(uri.toString()), width, height);
        }
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return decodeBytes(readAll(new FileInputStream(uri.getPath())), width, height);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No stream for " + uri);
        }
        return decodeBytes(readAll(in), width, height);
    }

    /** Runs the loader's fetcher and waits for its data. */
    private Object fetch(ModelLoader<Object, Object> loader, Object model, int width, int height) throws GlideException {
        ModelLoader.LoadData<Object> loadData = loader.buildLoadData(model, width, height, new Options());
        if (loadData == null) {
            throw new GlideException("No data for " + model, null);
        }
        DataFetcher<Object> fetcher = loadData.fetcher;
        CountDownLatch done = new CountDownLatch(1);
        Object[] data = new Object[1];
        Exception[] failure = new Exception[1];
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<Object>() {
            @Override
            public void onDataReady(Object value) {
                data[0] = value;
                done.countDown();
            }

            @Override
            public void onLoadFailed(Exception e) {
                failure[0] = e;
                done.countDown();
            }
        });
        try {
            if (!done.await(60, TimeUnit.SECONDS)) {
                fetcher.cancel();
                throw new GlideException("Timed out loading " + model, null);
            }
        } catch (InterruptedException e) {
            fetcher.cancel();
            throw new GlideException("Interrupted loading " + model, e);
        }
        if (failure[0] != null) {
            fetcher.cleanup();
            throw new GlideException("Failed to load " + model, failure[0]);
        }
        return new Fetched(data[0], fetcher);
    }

    private Bitmap decodeData(Object data, int width, int height) throws IOException {
        DataFetcher<?> fetcher = null;
        if (data instanceof Fetched) {
            fetcher = ((Fetched) data).fetcher;
            data = ((Fetched) data).data;
        }
        try {
            if (data instanceof Bitmap) {
                return (Bitmap) data;
            }
            if (data instanceof InputStream) {
                return decodeBytes(readAll((InputStream) data), width, height);
            }
            if (data instanceof ByteBuffer) {
                return decodeBytes(com.bumptech.glide.util.ByteBufferUtil.toBytes((ByteBuffer) data), width, height);
            }
            if (data instanceof byte[]) {
                return decodeBytes((byte[]) data, width, height);
            }
            if (data instanceof File) {
                return decodeBytes(readAll(new FileInputStream((File) data)), width, height);
            }
            throw new IOException("Cannot decode " + data);
        } finally {
            if (fetcher != null) {
                fetcher.cleanup();
            }
        }
    }

    private static Bitmap decodeBytes(byte[] bytes, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The URL's bytes, from the disk cache or else from the network (then kept). */
    private byte[] download(String url) throws IOException {
        File file = new File(diskCacheDir(), sha1(url));
        if (file.exists()) {
            return readAll(new FileInputStream(file));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            byte[] bytes = readAll(connection.getInputStream());
            File dir = diskCacheDir();
            if (dir.isDirectory() || dir.mkdirs()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
            }
            return bytes;
        } finally {
            connection.disconnect();
        }
    }

    private File diskCacheDir() {
        return new File(context.getCacheDir(), "image_manager_disk_cache");
    }

    void clearMemory() {
        memory.evictAll();
    }

    void clearDiskCache() {
        File[] files = diskCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    /** Data that a fetcher produced, with the fetcher to clean up after decoding. */
    private static final class Fetched {
        final Object data;
        final DataFetcher<?> fetcher;

        Fetched(Object data, DataFetcher<?> fetcher) {
            this.data = data;
            this.fetcher = fetcher;
        }
    }
}
