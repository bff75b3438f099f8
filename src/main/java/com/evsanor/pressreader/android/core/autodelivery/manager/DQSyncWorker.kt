/*
 * Runs a background auto-delivery pass. When the setting allows and subscriptions exist, it syncs
 * the user's library with each service, then starts downloads for every incomplete library item.
 * Items are handled two at a time: each item of a pair gets a SyncDownloadTask as its state
 * machine, and the worker blocks, polling every five seconds, until neither item is still
 * downloading. The shared MyLibraryCatalog.syncing flag keeps this sync from starting while
 * another is marked as running.
 */
package com.evsanor.pressreader.android.core.autodelivery.manager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.di5.AppContainer
import app.download4.DownloadManager
import app.download4.DownloadNotifier
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import app.ui2.NetworkUtils
import app.reader2.IssueComparator
import app.subscriptions.SubscriptionManager
import `in`.SyncDownloadTask

class DQSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    val progressTracker = DownloadManager()

    val downloadQueue = DownloadNotifier()

    override fun doWork(): Result {

        // Disabled auto delivery (background updates off, the setting SyncScheduler schedules this worker by) still
        // reports success, so the run ends without a retry.
        if (!AppContainer.getInstance().appConfiguration.settingsOptions.enabled) return Result.Success()

        val subscriptions = SubscriptionManager.loadSubscriptions()
        if (subscriptions?.isNotEmpty() == true) {
            val provider = AppContainer.getInstance().getUserProvider()
            // The server sync runs only when no other sync is flagged; otherwise the worker goes
            // straight to downloads with the items it already has.
            if (!MyLibraryCatalog.syncing) {
                MyLibraryCatalog.syncing = true
                provider.appContext.services.let {
                    if (it.isNotEmpty()) {
                        it.forEach {
                            provider.syncWithServer(
                                it,
                                ArrayList(),
                                ArrayList(),
                                true
                            )
                        }
                    }
                }
                MyLibraryCatalog.syncing = false
            }

            val itemsToFilter = AppContainer.getInstance().getUserProvider().copyItems()
            // Sorting the copy with IssueComparator(0) sets the order in which incomplete items
            // are picked and downloaded.
            itemsToFilter.sortWith(IssueComparator(0))
            val allItems: List<LibraryItem> = itemsToFilter.toList()
            val downloadableItems = arrayListOf<LibraryItem>()
            for (item in allItems) {
                if (!item.isComplete) {
                    downloadableItems.add(item)
                }
            }

            // Items go in pairs, so five items make groups of 2, 2 and 1; a group starts only
            // after the previous group's wait loop ends.
            downloadableItems.chunked(2).forEach { itemsParts ->
                itemsParts.forEach {
                    // With Wi-Fi-only downloads set and no Wi-Fi, an item that is not already
                    // stopped is marked downloaded and gets no task.
                    if (AppContainer.getInstance().userSettings.isWifiOnlyDownloads && !NetworkUtils.isWifiConnected()) {
                        if (!it.isStopped) {
                            it.markDownloaded()
                            return@forEach
                        }
                    }
                    it.stateMachine = SyncDownloadTask(applicationContext, this@DQSyncWorker, it)
                    if (it.state.get() and 0x1000 != 0) {
                        it.clearDownloaded()
                    } else {
                        it.setPaused(true)
                    }
                }

                var alive: Boolean = true
                while (alive) {
                    var isDownloadingAny = false
                    // The loop stays alive while any item of the pair is downloading and
                    // incomplete, because the flag is reset on each pass.
                    alive = itemsParts.any {
                        if (it.isDownloading && !it.isComplete) {
                            isDownloadingAny = true
                        }
                        isDownloadingAny
                    }
                    Thread.sleep(5000)
                }
            }
        }

        return Result.Success()
    }

}
