package `in`

import android.content.Context
import app.download4.DownloadNotifier
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker

/**
 * Progress of an item the sync worker downloads: each step updates the worker's combined download
 * notification, and a complete item gets its issue notification.
 */
class SyncProgressListener(
    val context: Context,
    val syncWorker: DQSyncWorker,
    val libraryItem: LibraryItem
) : LibraryItem.ProgressListener {

    override fun onProgress(percent: Int) {
        syncWorker.downloadQueue.updateDownloadProgress(context)
        if (libraryItem.isComplete) {
            DownloadNotifier.showIssueNotification(context, libraryItem)
        }
    }
}
