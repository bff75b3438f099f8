package app.stats

import app.stats.model.StatsBatch
import app.ui2.NetworkUtils
import app.ui2.TaskExecutor
import com.evsanor.pressreader.android.core.net.PressReaderRequests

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
}
