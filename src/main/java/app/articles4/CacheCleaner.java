/*
 * Deletes cached files from disk. deleteFilesOlderThan recursively removes plain files whose
 * modification time is before a cutoff. deleteOldIssues first walks a copy of the library items,
 * collecting each item's base directory. For items completed over seven days ago it clears
 * thumbnail entries, and for flagged items it clears PDF ranges. It then scans the storage
 * directory and the user's selected directory, deleting entries matched by ArticleDirFilter, and
 * in their "issues" subfolder deleting entries matched by an ExistingDirFilter built from those
 * base directories.
 */
package app.articles4;

import app.di5.AppContainer;
import app.cache.file.IoUtils;
import app.library.LibraryItem;
import logging.Logger;
import app.ui2.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class CacheCleaner {
    /**
     * older is compared with File.lastModified, so it is in milliseconds since the epoch.
     * Directories are only descended into, never deleted, so emptied folders remain. listFiles
     * gives null for a non-directory or an I/O error, and that root is then skipped.
     */
    public static void deleteFilesOlderThan(final File root, final long older) {
        if (root.exists()) {
            final File[] files = root.listFiles();
            if (files != null && files.length != 0) {
                for (final File file : files) {
                    if (file.isDirectory()) {
                        deleteFilesOlderThan(file, older);
                    }
                    else if (file.lastModified() < older){
                        IoUtils.deleteFile(file);
                    }
                }
            }
        }
    }

    public static void deleteOldIssues() {
        final List<LibraryItem> books = AppContainer.getInstance().getUserProvider().copyItems();

        // With no library items the method stops here, so the directory scans below are skipped as
        // well.
        if (books.isEmpty()) return;

        final List<File> issueDirs = new ArrayList<>();
        final Calendar calendar = Calendar.getInstance();
        // Field 5 is Calendar.DATE, so the cutoff is seven days before now.
        calendar.add(5, -7);
        final Date from = calendar.getTime();
        for (LibraryItem book : books) {
            issueDirs.add(book.getBaseDir(false));

            if (book.completedDate != null && book.completedDate.before(from)) {
                // A failure on one item is logged and the loop goes on to the next item.
                try {
                    final File[] dirs = book.getCacheDir()
                            .listFiles(new ThumbnailFilter());

                    if (dirs != null) {
                        for (File dir : dirs) {
                            IoUtils.deleteFileOrDir(dir);
                        }
                    }
                }
                catch (Exception ex) {
                    Logger.log(ex);
                }
            }

            if (book.isPdfFlagSet()) {
                book.deletePdfRanges();
            }
        }

        final File[] cacheDirs = new File[] {
                StorageUtils.getStorageDirectory(true),
                AppContainer.getInstance().getUserSettings().getSelectedDir()};
        File root;
        for (int k = 0; k < cacheDirs.length; ++k) {
            root = cacheDirs[k];
            // Either cache root may be unset or missing, and such a root is skipped.
            if (root == null || !root.exists()) continue;

            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            final List<String> years = new ArrayList<>();
            // These are the year strings handed to ArticleDirFilter, beginning five years before
            // the current year.
            for (int i = -5; i < currentYear + 5; ++i) {
                years.add(String.valueOf(currentYear + i));
            }
            File[] issues;

            try {
                if (root.exists()) {
                    issues = root.listFiles(new ArticleDirFilter(new java.util.ArrayList<>(years)));
                    for (final File issue : issues) {
                        IoUtils.deleteFileOrDir(issue);
                    }
                }
            }
            catch (Exception | Error e) {
                Logger.log(e);
            }

            try {
                // The second pass works on the "issues" folder inside the same root.
                root = new File(root, "issues");
                if (root.exists()) {
                    issues = root.listFiles(new ExistingDirFilter(new java.util.ArrayList<>(issueDirs)));
                    for (File issue : issues) {
                        IoUtils.deleteFileOrDir(issue);
                    }
                }
            }
            catch (Exception | Error e) {
                Logger.log(e);
            }
        }
    }
}
