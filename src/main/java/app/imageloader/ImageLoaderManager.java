/*
 * Process-wide image loader: one lazily created instance whose executor is an ImageLoadExecutor.
 * It shares tasksByKey with that executor so tasks can be replaced per view, and provides
 * cacheFileName for naming cached image files.
 */
package app.imageloader;

import app.ui2.TaskExecutor;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class ImageLoaderManager extends TaskExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Maps a task's targetHash to its latest task; filled and emptied by ImageLoadExecutor.
     */
    public final ConcurrentHashMap tasksByKey = new ConcurrentHashMap();
    public static ImageLoaderManager instance = null;

    public enum ScaleMode {
        None,
        Width,
        Height
    }

    @Override
    public final void shutdown() {
        super.shutdown();
        tasksByKey.clear();
    }

    public ImageLoaderManager() {
        super("ImageLoaderManager-Default");
        // Core and maximum size are both twice the processor count, e.g. 8 threads on 4 cores,
        // with up to 128 tasks waiting.
        int poolSize = CPU_COUNT * 2;
        this.executor = new ImageLoadExecutor(this, poolSize, poolSize, new LinkedBlockingQueue<>(128), new TaskExecutor.NamedThreadFactory("ImageLoaderManager-Default"));
    }

    /** Runs a load task (a TaskExecutor.CancellableTask such as core.graphics.ImageLoader.LoadTask) on the loader's pool. */
    public final void enqueue(Runnable task) {
        executor.execute(task);
    }

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    public static String cacheFileName(String str) {
        MessageDigest md;
        // Drops a plain http scheme and host, keeping the path from its slash, so the same path
        // from different hosts gets the same name.
        String path = str.replaceAll("http://[^/]+/", "/");
        try {
            md = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException ex) {
            logging.Logger.e(ex);
            md = null;
        }
        md.update(path.getBytes());
        // The digest is read as a signed number, made non-negative and written in base 36, so the
        // name uses only digits and lowercase letters.
        return new BigInteger(md.digest()).abs().toString(36);
    }
}
