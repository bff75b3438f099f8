/*
 * Keeps one downloader task per library item and starts it on a shared pool. Book items are keyed
 * by their cid in tasks, and other items by their timestamp in tasksById. Each map is locked on
 * itself while it is read or changed. enqueue either reuses the existing task, giving it the newer
 * item, or creates one, then starts it. cancelIssue and cancelBook look a task up in the matching
 * map and cancel all its work, doing nothing when no task is found.
 */
package app.download4;

import android.util.Log;

import app.download3.DocumentItemDownloader;
import app.download3.LibraryDocument;
import app.library.LibraryItem;
import app.library.MyLibraryItemDownloader;
import app.ui2.TaskExecutor;

import collection.LongMap;

import library.LibraryBookItem;
import library.LicenseDownloadTask;

import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Four fixed threads with a one-second keep-alive. The priority queue hands out waiting work
     * by the elements' ordering rather than by arrival order, so anything queued on this pool must
     * be comparable.
     */
    public final TaskExecutor executor = new TaskExecutor(TAG, new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new PriorityBlockingQueue(), new DownloadThreadFactory(TAG)));
    public final HashMap tasks = new HashMap();
    public final LongMap<MyLibraryItemDownloader> tasksById = new LongMap<>();

    public static final class DownloadThreadFactory extends TaskExecutor.NamedThreadFactory {
        @Override // app.ui2.TaskExecutor.NamedThreadFactory
        public final Thread newThread(Runnable runnable) {
            Thread thread = super.newThread(runnable);
            // Priority 1 is Thread.MIN_PRIORITY, so download threads run at the lowest priority
            // and compete less with the UI thread.
            thread.setPriority(1);
            return thread;
        }

        public DownloadThreadFactory(String str) {
            super(str);
        }
    }

    public final void enqueue(LibraryItem item) {
        MyLibraryItemDownloader task;
        if (item instanceof LibraryBookItem) {
            synchronized (this.tasks) {
                // A book is matched by its cid, so enqueueing the same book again reuses its task
                // rather than creating a second downloader for it.
                task = (MyLibraryItemDownloader) this.tasks.get(item.getCid());
                if (task == null) {
                    task = new LicenseDownloadTask(item, this.executor);
                    Log.v(TAG, "Create Task for book downloader");
                    this.tasks.put(item.getCid(), task);
                } else {
                    Log.v(TAG, "Update item");
                    task.item.licenseUrls.isEmpty();
                    task.item = item;
                }
            }
        } else {
            synchronized (this.tasksById) {
                task = this.tasksById.get(item.getTimestamp());
                if (task == null) {
                    task = item instanceof LibraryDocument ? new DocumentItemDownloader((LibraryDocument) item, this.executor) : new MyLibraryItemDownloader(item, this.executor);
                    this.tasksById.put(task, item.getTimestamp());
                } else if (task.item.licenseUrls.isEmpty()) {
                    task.item = item;
                }
            }
        }
        // start is called for both new and reused tasks, after the map's lock has been released.
        task.start();
    }

    public final void cancelIssue(long j) {
        synchronized (this.tasksById) {
            MyLibraryItemDownloader myLibraryItemDownloader = this.tasksById.get(j);
            if (myLibraryItemDownloader != null) {
                myLibraryItemDownloader.cancelAll();
            }
        }
    }

    public final void cancelBook(String str) {
        synchronized (this.tasks) {
            MyLibraryItemDownloader myLibraryItemDownloader = (LicenseDownloadTask) this.tasks.get(str);
            if (myLibraryItemDownloader != null) {
                myLibraryItemDownloader.cancelAll();
            }
        }
    }
}
