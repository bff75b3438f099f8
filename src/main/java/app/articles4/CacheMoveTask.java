/*
 * Moves a library item's files from its current base directory to an issue directory under a
 * destination storage root. It then deletes the old directories and saves the new cacheDir to the
 * library database. The move runs only when the destination equals the configured storage root;
 * otherwise the task ends at once. A clone of the item with cacheDir reset computes the target
 * paths. An item that was downloading is marked downloaded during the move and cleared afterwards.
 * Every path, including errors, ends with onComplete on the emitter.
 */
package app.articles4;

import java.io.File;

import app.cache.file.IoUtils;

import app.mylibrary.MyLibraryItemDbAdapter;

import app.ui2.StorageUtils;

import app.library.LibraryItem;

import app.di5.AppContainer;

import rx.CompletableTask;

import logging.Logger;

import io.reactivex.internal.operators.completable.CompletableCreate;

/**
 * Moves the files of a library item to another storage directory.
 */

public final class CacheMoveTask implements CompletableTask {

    /**
     * Target storage root. A null value matches only a null configured root.
     */
    public final File destination;
    public final LibraryItem newspaper;

    public CacheMoveTask(File destination, LibraryItem newspaper) {
        this.destination = destination;
        this.newspaper = newspaper;
    }


    @Override
    public final void execute(CompletableCreate.Emitter callback) {
        LibraryItem item = newspaper;
        try {
            File baseDir = AppContainer.getInstance().getUserSettings().storageRoot;
            boolean pathChanged;

            // pathChanged is true whenever destination differs from the configured storageRoot,
            // with two nulls counting as equal; in that case nothing is moved.
            if ((baseDir != null) && (destination != null)) {
                pathChanged = !baseDir.equals(destination);
            } else {
                pathChanged = baseDir != null || destination != null;
            }

            if (pathChanged) {
                return;
            }

            // A missing source directory is only logged, and the move still goes on.
            if (!item.getBaseDir(true).exists()) {
                String text = "Newspaper is not available. Ignored. " + item.getBaseDir(true).getAbsolutePath();
                Logger.Tree log = Logger.tree;
                log.tag("FileCleaner");
                log.error(text);
            }

            // The clone computes target paths, so the item itself is changed only after all files
            // are moved.
            LibraryItem toDatabase = (LibraryItem) item.clone();

            toDatabase.cacheDir = null;

            if (destination != null) {
                File issueDirDest = toDatabase.getIssueDir(destination, true);

                // cacheDir is set only when the destination root exists and is readable and
                // writable; otherwise the clone keeps null.
                if (destination.exists() && destination.canRead() && destination.canWrite()) {
                    toDatabase.cacheDir = issueDirDest;
                }
            }

            // Nothing is copied or deleted when the source and target base directories are already
            // the same.
            if (!item.getBaseDir(false).equals(toDatabase.getBaseDir(false))) {
                boolean wasDownloading = item.isDownloading();

                try {
                    if (wasDownloading) {
                        item.markDownloaded();
                    }

                    File[] listFiles = item.getBaseDir(false).listFiles();

                    // listFiles gives null for a missing or unreadable directory. No files are
                    // copied then, but the old directories are still deleted and the item is
                    // updated.
                    if (listFiles != null) {
                        // Only top-level regular files count toward the size, and only they are
                        // copied; subdirectories are not.
                        long totalSize = 0;

                        for (File file : listFiles) {
                            if (file.isFile()) {
                                totalSize += file.length();
                            }
                        }

                        // keep at least 100 MB free
                        if (StorageUtils.getStorageBytes(toDatabase.getBaseDir(true), false) - totalSize < 104857600) {
                            // 104857600 bytes is 100 MiB. For example, with 500 MiB free and 450
                            // MiB to move, 50 MiB would remain, so the move is cancelled before
                            // any file is touched.
                            String str = "Canceled. Destination storage is full";
                            Logger.Tree log = Logger.tree;
                            log.tag("FileCleaner");
                            log.error(str);
                            return;
                        }

                        for (File file : listFiles) {
                            if (file.isFile()) {
                                File destFile = new File(toDatabase.getBaseDir(true), file.getName());
                                String str = "Move " + file.getAbsolutePath() + " TO " + destFile.getAbsolutePath();
                                Logger.Tree log = Logger.tree;
                                log.tag("FileCleaner");
                                log.debug(str);
                                // Any existing file at the target is deleted first so the copy
                                // starts fresh.
                                destFile.delete();

                                try {
                                    // A failed copy stops the whole move: the source file and old
                                    // directories stay, and the database is not updated.
                                    IoUtils.copyFile(file, destFile, true);
                                } catch (Throwable th) {
                                    Logger.error(th);
                                    String str3 = "Failed Move " + file.getAbsolutePath() + " TO " + destFile.getAbsolutePath() + " " + th.toString();
                                    Logger.Tree failLog = Logger.tree;
                                    failLog.tag("FileCleaner");
                                    failLog.error(str3);
                                    return;
                                }

                                // The source is deleted only after its copy succeeded.
                                file.delete();
                            }
                        }
                    }

                    // The old cache and base directories are removed before the new cacheDir is
                    // saved.
                    IoUtils.deleteDirectory(item.getCacheDir());
                    IoUtils.deleteDirectory(item.getBaseDir(false));
                    item.cacheDir = toDatabase.cacheDir;
                    MyLibraryItemDbAdapter.updateItem(item);
                } finally {
                    // The downloading state is restored whether the move finished, was cancelled
                    // or failed.
                    if (wasDownloading) {
                        item.clearDownloaded();
                    }
                }
            }
        } catch (Throwable th) {
            // Any throwable is logged by its toString.
            String str4 = th.toString();
            Logger.Tree log = Logger.tree;
            log.tag("FileCleaner");
            log.error(str4);
        } finally {
            // onComplete fires on every path, including the early returns, so the emitter never
            // signals an error.
            callback.onComplete();
        }

    }
}
