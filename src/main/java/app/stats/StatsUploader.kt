package app.stats

import app.stats.model.StatsBatch
import app.ui2.NetworkUtils
import app.ui2.TaskExecutor
import com.evsanor.pressreader.android.core.net.PressReaderRequests
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import logging.Logger

class StatsUploader(val api: PressReaderRequests) {
    fun send(batch: StatsBatch) {
        if (batch.isValid()) {
            // Offline batches go to StoreBatchTask instead of FlushTask, and invalid ones
            // are dropped.
            if (NetworkUtils.isConnected()) {
                TaskExecutor.DEFAULT.submit(FlushTask(this, batch))
            } else {
                TaskExecutor.DEFAULT.submit(StoreBatchTask(this, batch))
            }
        }
    }

    companion object {
        /** Runs a one-off stats request (e.g. the home-feed token post) off the main thread; a failure is logged. */
        @JvmStatic
        fun upload(completable: Completable) {
            completable.subscribeOn(Schedulers.io()).subscribe({}, { Logger.instance.error(it) })
        }
    }
}
