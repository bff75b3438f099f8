/*
 * Uploads one valid stats batch: stamps it with a session id and the current time, converts its
 * entries to a JSON array, lets the batch serialize that array and sends it under batch.kind.
 */
package app.stats

import app.client.EntryKeyReader
import app.stats.model.StatsBatch
import app.ui2.TaskExecutor
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.net.PressReaderRequests

class FlushTask(val uploader: StatsUploader, val batch: StatsBatch) :
    TaskExecutor.CancellableTask() {
    override fun run() {
        if (!batch.isValid())
            return

        // The offset is negated before being stored as text, e.g. 120 becomes "-120".
        batch.sessionId = EntryKeyReader.timeZoneOffset().unaryMinus().toString()
        batch.timestamp = batch.formatter.format(System.currentTimeMillis())

        val data = JsonArray()
        for (entry in batch.entries)
            data.add(entry.toJson())

        val json = batch.serialize(data)

        PressReaderRequests.sendReadArticlesData(
            batch.kind,
            json
        )
    }
}
