/*
 * Keeps a single hourly DQSyncWorker job under the unique name sync_work while settings options
 * are enabled and at least one subscription loads, and cancels that job otherwise.
 */
package `in`

import android.content.ContextWrapper
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker
import java.util.concurrent.TimeUnit
import app.subscriptions.SubscriptionManager
import app.di5.AppContainer
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

object SyncScheduler {
    @JvmStatic
    fun scheduleSyncWork(context: ContextWrapper) {
        val workManager = WorkManager.getInstance(context)

        if (AppContainer.instance.appConfiguration.settingsOptions.enabled) {
            val subscriptions = SubscriptionManager.loadSubscriptions()
            if (!subscriptions.isNullOrEmpty()) {

                // Cancels every WorkManager job, not just sync_work, and prunes finished records
                // before the new request is enqueued.
                workManager.cancelAllWork()
                workManager.pruneWork()

                // constraints requiring a connected network
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                // hourly periodic request: one hour is above both the interval and the flex
                // minimum, so interval and flex are both 3,600,000 ms
                val workRequest = PeriodicWorkRequest.Builder(DQSyncWorker::class.java, 1L, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build()

                // Always REPLACE.
                workManager.enqueueUniquePeriodicWork("sync_work", ExistingPeriodicWorkPolicy.REPLACE, workRequest)
                return
            }
        }

        // Reached when options are disabled or loadSubscriptions returns null or empty; if no
        // sync_work exists the cancel does nothing.
        workManager.cancelUniqueWork("sync_work")
    }
}
