/*
 * Downloads a library book's licence URLs through a single BookFileJob, which writes to a file
 * named file in the book's base directory.
 */
package library

import app.bus.EventBus
import app.events.BookDownloadCompleteEvent
import app.library.LibraryItem
import app.library.MyLibraryItemDownloader
import app.ui2.TaskExecutor
import java.io.File

class LicenseDownloadTask(item: LibraryItem, threadPool: TaskExecutor) : MyLibraryItemDownloader(item, threadPool) {

    private val licenseJob = BookFileJob()

    override fun start() {
        // The job's pending list is refilled from item.licenseUrls on every start. Flag bit 128,
        // the value also passed as the job's first constructor argument, cancels the job instead
        // of queuing it. Every queued task is run while the lock is held.
        synchronized(tasks) {
            licenseJob.pendingPages.clear()
            for (url in item.licenseUrls) {
                licenseJob.pendingPages.add(url)
            }

            if ((downloadFlags and 128) != 0) {
                cancel(licenseJob)
            } else {
                if (!tasks.contains(licenseJob)) {
                    tasks.add(licenseJob)
                }
            }

            for (t in tasks) t.run()
        }
    }

    private inner class BookFileJob : DownloadTask(128, true, 10, 60) {

        override fun getFile(): File {
            // The item must be a LibraryBookItem, or this cast throws.
            return File((item as LibraryBookItem).getBaseDir(true), "file")
        }

        override fun onBegin() {
            EventBus.post(BookDownloadCompleteEvent(item))
        }
    }

}
