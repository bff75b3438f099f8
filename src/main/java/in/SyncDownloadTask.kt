/*
 * Drives one library item's download through the sync worker's progress tracker. On load it
 * attaches a SyncProgressListener and either enqueues the item or, when a cache dir exists but the
 * base dir does not, cancels it in the tracker and marks it downloaded. On unload it cancels the
 * item in the tracker, gives it a fresh DownloadController state machine and has the worker's
 * download queue refresh progress.
 */
package `in`

import android.content.Context
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker
import app.library.DownloadController
import app.library.ItemOperation
import app.library.LibraryItem
import library.LibraryBookItem
import app.ui2.NetworkUtils
import app.di5.AppContainer

class SyncDownloadTask (
    val context: Context,
    val syncWorker: DQSyncWorker,
    val libraryItem: LibraryItem
) : ItemOperation(libraryItem) {

    override fun onLoaded() {
        logging.Logger.tag("getMyLibraryDownloadingViaWorker")
        logging.Logger.d("startDownloadingProcess")

        val worker = syncWorker

        libraryItem.setProgressListener(
            SyncProgressListener(
                context,
                worker,
                libraryItem
            )
        )

        val dir = libraryItem.cacheDir
        val downloadManager = worker.progressTracker
        // The enqueue is skipped only when cacheDir is non-null and getBaseDir(true) is missing; a
        // null cacheDir always leads to enqueue.
        if (dir != null && !libraryItem.getBaseDir(true).exists()) {
            // The item is stopped only when there is no connection, or when the wifi-only setting
            // is on without wifi, and only while it is both incomplete and downloading.
            if (!NetworkUtils.isConnected() || ((AppContainer.instance.userSettings.isWifiOnly()
                    && !NetworkUtils.isWifiConnected()))
            ) {
                if (!libraryItem.isComplete && libraryItem.isDownloading) {
                    libraryItem.stopDownload()
                }
            }

            if (libraryItem is LibraryBookItem) {
                downloadManager.cancelBook((libraryItem as LibraryBookItem).cid)
            } else {
                downloadManager.cancelIssue(libraryItem.modifiedTime)
            }

            libraryItem.markDownloaded()

            return
        }

        downloadManager.enqueue(libraryItem)
    }

    override fun onUnloaded() {
        logging.Logger.tag("getMyLibraryDownloadingViaWorker")
        logging.Logger.d("stopDownloadingProcess")

        val worker = syncWorker

        if (!NetworkUtils.isConnected() || ((AppContainer.instance.userSettings.isWifiOnly()
                && !NetworkUtils.isWifiConnected()))
        ) {
            if (!libraryItem.isComplete && libraryItem.isDownloading) {
                libraryItem.stopDownload()
            }
        }

        val downloadManager = worker.progressTracker

        // Books are cancelled by cid and any other item by getTimestamp().
        if (libraryItem is LibraryBookItem) {
            downloadManager.cancelBook((libraryItem as LibraryBookItem).cid)
        } else {
            downloadManager.cancelIssue(libraryItem.getTimestamp())
        }

        // The state machine is replaced after the tracker cancel, then the queue's progress is
        // refreshed with the context.
        this.libraryItem.stateMachine =
            DownloadController(this.libraryItem)
        worker.downloadQueue.updateDownloadProgress(context)
    }
}
