/*
 * Rebuilds the app's on-device search index as background work. onHandleWork loads every newspaper
 * that matches the all-publications filter, syncs the indexer, then wraps each newspaper in an
 * IndexingAction with the active service's thumbnail URL and sends them to the indexer in batches.
 * The sync and the batching each catch and log their own failures, so a failed sync does not stop
 * indexing. The broadcast receiver reaches this work only through Enqueuer.
 */
package com.evsanor.pressreader.android.appindexing

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.data.ImageUrls
import app.di5.AppContainer
import app.indexing.IndexNewspaperContinuation
import logging.Logger
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import actions.IndexingAction
import appindex.AppIndexable
import appindex.AppIndexer

class AppIndexingUpdateService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val appContainer = AppContainer.getOrCreate(applicationContext)
        val books = appContainer.bookRepository.query(NewspaperFilters.createAllFilter(), null)
        try {
            AppIndexer.getInstance().sync()
        } catch (t: Throwable) {
            Logger.d(t)
        }
        if (!books.isNullOrEmpty()) {
            try {
                val service = AppContainer.getInstance().coreServiceManager.activeService
                // Null when no service is active; the thumbnail lookup blocks this worker thread
                // until it answers.
                val thumbnailUrl = if (service != null) ImageUrls.getThumbnailUrls(service).blockingGet() as String? else null
                val blocks = ArrayList<AppIndexable>()
                for (publication in books) {
                    blocks.add(IndexingAction(IndexNewspaperContinuation(publication, thumbnailUrl, null)))
                    // Flush in batches so a single index call stays bounded
                    if (blocks.size > 500) {
                        // A batch is sent only once it exceeds 500 entries, so each holds 501:
                        // 1200 publications go out as 501, 501 and a final 198 below.
                        AppIndexer.getInstance().index(*blocks.toTypedArray())
                        blocks.clear()
                    }
                }
                if (!blocks.isEmpty()) {
                    AppIndexer.getInstance().index(*blocks.toTypedArray())
                }
            } catch (t: Throwable) {
                // Any failure here drops the remaining publications, but batches already sent stay
                // indexed.
                Logger.apply { setTag("AppIndexingUpdateService"); d(t) }
            }
        }
    }

    object Enqueuer {
        private const val jobId = 20190528

        @JvmStatic
        fun enqueueWork(context: Context) {
            // The fixed job id makes repeated enqueues target the same job.
            JobIntentService.enqueueWork(context, AppIndexingUpdateService::class.java, jobId, Intent())
        }
    }
}
