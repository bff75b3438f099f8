package app.stats

import android.content.ContentValues
import app.di5.AppContainer
import app.stats.model.StatsBatch
import app.ui2.TaskExecutor
import com.google.gson.JsonArray
import logging.Logger

/**
 * Keeps a batch that could not be sent (no network) in the reading_map_sta table: its kind as the
 * type and its entries as the message. StatsMigrationTask sends the stored rows later.
 */
class StoreBatchTask(val uploader: StatsUploader, val batch: StatsBatch) : TaskExecutor.CancellableTask() {
    override fun run() {
        val data = JsonArray()
        for (entry in batch.entries)
            data.add(entry.toJson())
        val values = ContentValues()
        values.put("type", batch.kind)
        values.put("message", data.toString())
        try {
            AppContainer.getInstance().databaseHelper!!.getDatabase().insert("reading_map_sta", null, values)
        } catch (e: Exception) {
            Logger.log(e)
        }
    }
}
