package app.library

import app.ui2.TaskExecutor
import java.util.concurrent.atomic.AtomicReference

/**
 * What the download's parsing listeners and callbacks reach of an item's downloader
 * (MyLibraryItemDownloader): the item, the task queue and the info and layout tasks in flight.
 */
abstract class IssueSyncer(
    @JvmField var item: LibraryItem,
    @JvmField val queue: TaskExecutor,
) {
    @JvmField val infoTask = AtomicReference<app.download4.DownloadTask?>()
    @JvmField val layoutTask = AtomicReference<app.download4.DownloadTask?>()
    /** The library widget's thumbnail transfer in flight (CompletionCallback kind 0). */
    @JvmField val widgetTask = AtomicReference<app.download4.DownloadTask?>()

    /** The item's state bits. */
    abstract val state: Int

    /** The whole download's progress in percent. */
    abstract val downloadProgress: Int

    /** A snapshot of the sections still counted toward progress. */
    abstract fun copyTasks(): ArrayList<out PartDownload>

    /**
     * One section of the download as its transfer callbacks (CompletionCallback, ProgressListener)
     * reach it: the state bit that marks it done, whether a bad file is fetched again, its
     * transfer in flight and its byte counts.
     */
    abstract class PartDownload(
        @JvmField val owner: IssueSyncer,
        @JvmField val flags: Int,
        @JvmField val retryable: Boolean,
    ) {
        @JvmField val currentTask = AtomicReference<app.download4.DownloadTask?>()

        @Volatile
        @JvmField var downloadedBytes: Long = 0

        @Volatile
        @JvmField var totalBytes: Long = 0

        @JvmField var isCompleted: Boolean = false
        @JvmField var isPaused: Boolean = false
        @JvmField var isFailed: Boolean = false

        /** Runs once the section's file is in place. */
        open fun onBegin() {}
    }

    /** Marks the index section, whose file may be absent on the server. */
    interface IndexDownload
}
