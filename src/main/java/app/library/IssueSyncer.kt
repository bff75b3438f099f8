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
}
