/*
 * Keeps external storage state in two static flags and picks cache and data folders from it.
 * refreshStorageState, run by StorageStateReceiver, sets the flags, tells the registered
 * StorageListeners and logs the paths. getStorageDirectory then chooses external or internal
 * storage from those flags and the UseInternalMemory preference. appContext and directoryName are
 * shared statics that must be assigned before these methods run.
 */
package app.ui2;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import app.device.ReaderSettings;
import app.di5.AppContainer;

public final class StorageUtils {

    /**
     * Both flags stay false until refreshStorageState first runs, so early calls treat external
     * storage as unmounted.
     */
    public static boolean externalAvailable = false;
    public static boolean externalWritable = false;

    public static Context appContext;
    public static final LinkedList<StorageListener> storageListeners
        = new LinkedList<>();
    /**
     * Compared exactly against Build.MODEL, case included, so each spelling needs its own entry.
     */
    public static final String[] unsupportedModels = {"NookColor", "NOOKColor", "LogicPD Zoom2"};
    public static StorageStateReceiver storageReceiver;
    public static String directoryName;

    /**
     * Recursively deletes plain files whose modification time differs from now by more than
     * 604800000 ms in either direction, and keeps every directory even if it ends up empty. A file
     * touched 700000000 ms ago is deleted and one touched 1000 ms ago stays; a lastModified of 0,
     * which File reports when it cannot read the time, counts as old.
     */
    public static void deleteOldFiles(File mediaCacheDir) {

        if (mediaCacheDir == null || !mediaCacheDir.exists()) {
            return;
        }
        if (mediaCacheDir.isFile()) {
            if (mediaCacheDir.isFile()
                && Math.abs(System.currentTimeMillis() - mediaCacheDir.lastModified())
                > 604800000) {
                mediaCacheDir.delete();
            }
        } else {
            // listFiles returns null on an I/O error, so such a folder is skipped.
            File[] files = mediaCacheDir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteOldFiles(f);
                    } else {
                        if (f.isFile()
                            && Math.abs(System.currentTimeMillis() - f.lastModified())
                            > 604800000) {
                            f.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Prefers the external cache folder when it is non-null and exists; a null or missing folder,
     * or any thrown error, falls back to the internal getCacheDir.
     */
    public static File getCacheDirectory() {
        File dir = null;
        try {
            dir = appContext.getExternalCacheDir();
            if (dir != null) {
                if (dir.exists()) {
                    return dir;
                }
            }

        } catch (Throwable t) {
            logging.Logger.e(t);
        }
        return appContext.getCacheDir();
    }

    /**
     * A null or empty name returns the cache root itself.
     */
    public static File getSubdirectory(String subdirectoryName) {
        if (subdirectoryName == null || subdirectoryName.length() == 0) {
            return getCacheDirectory();
        }
        File cacheDir = getCacheDirectory();
        File subDirectory = new File(cacheDir, subdirectoryName);
        // The mkdirs result is ignored, so the returned folder may not exist if creation fails.
        subDirectory.mkdirs();
        return subDirectory;
    }

    /**
     * Returns the directoryName folder under the chosen root; only writeable requests create it.
     */
    public static File getStorageDirectory(boolean writeable) {
        ReaderSettings userSettings = AppContainer.getInstance().getUserSettings();
        boolean useInternal = userSettings.preferences
            .getBoolean("PressReader.UseInternalMemory", false);

        File dir;
        // With the preference off, external files are tried whatever the mount flags say; with it
        // on, external is used only when the needed access is available. For example, writeable
        // true with externalWritable false and UseInternalMemory true goes to internal storage.
        if ((writeable && externalWritable) || (!writeable && externalAvailable)
            || !useInternal) {
            //Use getExternalFilesDir if it's available
            dir = appContext.getExternalFilesDir(null);
            // getExternalFilesDir can be null when external storage is unavailable; the preference
            // then picks internal storage or the raw external storage root.
            if (dir == null) {
                dir = useInternal ? getInternalDirectory(appContext)
                    : Environment.getExternalStorageDirectory();
            }
        } else {
            //Otherwise use internal storage
            dir = getInternalDirectory(appContext);
        }

        File path = new File(dir, directoryName);

        if (writeable && !path.exists()) {
            path.mkdirs();
        }
        return path;
    }

    /**
     * Listed models get a media folder under the system root directory instead of the app's files
     * dir.
     */
    public static File getInternalDirectory(Context context) {
        if (Arrays.asList(unsupportedModels).contains(android.os.Build.MODEL)) {
            return new File(Environment.getRootDirectory(), "media");
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Multiplies block count by block size, using total or free blocks as getTotal says; 1000
     * blocks of 4096 bytes gives 4096000. A missing path or a StatFs IllegalArgumentException
     * yields 0.
     */
    public static long getStorageBytes(File path, boolean getTotal) {
        long availableBlocks;
        long blockSize;
        long result = 0;
        if (path.exists()) {
            try {
                StatFs statFs = new StatFs(path.getPath());
                availableBlocks = getTotal ? statFs.getBlockCountLong() : statFs.getAvailableBlocksLong();
                blockSize = statFs.getBlockSizeLong();
                result = availableBlocks * blockSize;
            } catch (IllegalArgumentException e) {
                logging.Logger.e(e);
            }
        }
        return result;
    }

    /**
     * Both flags are set before any listener is called, so listeners read the new state.
     */
    public static void refreshStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalAvailable = externalWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalAvailable = true;
            externalWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalAvailable = externalWritable = false;
        }
        for (StorageListener listener : storageListeners) {
            listener.onStorageChanged();
        }

        File getExternalFilesDir = appContext.getExternalFilesDir(null);
        File externalStorageDir = Environment.getExternalStorageDirectory();
        File filesDir = getInternalDirectory(appContext);

        logging.Logger.Forest log = logging.Logger.Forest.INSTANCE;
        log.tag("DataStorage");
        log.i("mExternalStorageWriteable=%s mExternalStorageAvailable=%s",
            externalWritable, externalAvailable);

        log.tag("DataStorage");
        log.i("getExternalFilesDir(null)=%s externalState=%s externalStorageDir=%s "
                + "filesDir=%s",
            getExternalFilesDir == null ? "null" : getExternalFilesDir.getAbsolutePath(),
            Environment.getExternalStorageState(), externalStorageDir != null
                ? externalStorageDir.getAbsolutePath() : "null",
            filesDir.getAbsolutePath());
    }

    public interface StorageListener {

        void onStorageChanged();
    }
}
