package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.CatalogBase;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stored catalogs of the registered services, and the place the downloaded content is kept:
 * content left in internal memory can be moved to the external storage once that is writeable.
 */
public final class CatalogSync {

    /** Told when the storage or the connection changes whether content can be moved. */
    public interface StorageListener {
        void onStorageStateChanged(boolean hasTransferSource, boolean hasInternetConnection);
    }

    private static final String TRANSFER_SKIPPED = "TransferSkipped_";

    private static final List<StorageListener> listeners = new CopyOnWriteArrayList<StorageListener>();

    private CatalogSync() {
    }

    public static void addListener(StorageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(StorageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The internal data directory when it holds content and the external storage is writeable,
     * else null.
     */
    public static File getTransferSource() {
        if (DataStorageHelper.isInternalContentAvailable() && DataStorageHelper.isExternalStorageWriteable()) {
            return DataStorageHelper.getInternalDataDir();
        }
        return null;
    }

    public static boolean hasTransferSource() {
        return getTransferSource() != null;
    }

    public static boolean hasInternetConnection() {
        return NetworkConnectionChecker.isNetworkAvailable();
    }

    /** The data directory that content is read from, or written to when writeable is true. */
    public static File getStorage(boolean writeable) {
        return DataStorageHelper.getDataDir(writeable);
    }

    /** A transfer is pending while there is a source and the user has not declined moving it. */
    public static boolean isTransferPending() {
        File source = getTransferSource();
        return source != null
                && !DataStorageHelper.getPreferences().getBoolean(TRANSFER_SKIPPED + source.getAbsolutePath(), false);
    }

    /** Moves the content of source into dest, then tells the listeners the new state. */
    public static void transfer(File source, File dest) {
        if (source != null && dest != null && !source.equals(dest)) {
            DataStorageHelper.moveData(source, dest);
        }
        notifyListeners();
    }

    /** Remembers that the user declined moving the content of source. */
    public static void skipTransfer(File source) {
        if (source != null) {
            DataStorageHelper.getPreferences().edit()
                    .putBoolean(TRANSFER_SKIPPED + source.getAbsolutePath(), true).apply();
        }
    }

    /** Loads the catalog of every registered service again. */
    public static void refresh() {
        for (Service service : ServiceRegistry.getServices()) {
            CatalogBase catalog = Catalog.getCatalog(service);
            if (catalog != null) {
                catalog.update();
            }
        }
        notifyListeners();
    }

    /** Deletes the stored catalog of every registered service. */
    public static void reset() {
        for (Service service : ServiceRegistry.getServices()) {
            CatalogBase catalog = Catalog.getCatalog(service);
            if (catalog != null) {
                catalog.delete();
            }
        }
    }

    private static void notifyListeners() {
        boolean source = hasTransferSource();
        boolean internet = hasInternetConnection();
        for (StorageListener listener : listeners) {
            listener.onStorageStateChanged(source, internet);
        }
    }
}
