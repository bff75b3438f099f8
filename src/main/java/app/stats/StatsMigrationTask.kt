/*
 * Drains stats rows stored in the reading_map_sta table: each row's type picks a batch name and
 * kind, the row is stamped like a fresh batch, and its message text is parsed as JSON, serialized
 * and sent. A row that fails at any step is logged and skipped, and once every row has been tried
 * the whole table is deleted, including rows that failed.
 */
package app.stats

import app.client.EntryKeyReader
import app.database.DatabaseQueries
import app.di5.AppContainer
import logging.Logger
import app.stats.model.StatsBatch
import app.ui2.TaskExecutor
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.net.PressReaderRequests

class StatsMigrationTask(val uploader: StatsUploader) : TaskExecutor.CancellableTask() {
    override fun run() {
        // Null selection and ordering read every row; if the query returns no cursor, nothing is
        // sent and the table is left as is.
        val cursor = DatabaseQueries.query(AppContainer.getInstance().databaseHelper!!.getDatabase(), "reading_map_sta", null, null, null, null)
        if (cursor != null) {
            cursor.use {
                val indexType = cursor.getColumnIndex("type")
                val indexMsg = cursor.getColumnIndex("message")
                while (cursor.moveToNext()) {
                    try {
                        val kind: Int
                        // Types 1 and 3 both become Articles with kind 1; a type not listed
                        // throws, which the catch below turns into a logged, skipped row.
                        val batch = when (cursor.getInt(indexType)) {
                            0 -> {
                                kind = 0
                                StatsBatch("Pages", kind)
                            }
                            1 -> {
                                kind = 1
                                StatsBatch("Articles", kind)
                            }
                            3 -> {
                                kind = 1
                                StatsBatch("Articles", kind)
                            }
                            2 -> {
                                kind = 2
                                StatsBatch("Radio", kind)
                            }
                            4 -> {
                                kind = 4
                                StatsBatch("Book", kind)
                            }
                            5 -> {
                                kind = 5
                                StatsBatch("Document", kind)
                            }
                            else -> throw IllegalArgumentException()
                        }

                        batch.sessionId = EntryKeyReader.timeZoneOffset().unaryMinus().toString()
                        batch.timestamp = batch.formatter.format(System.currentTimeMillis())

                        // Malformed message text throws here and is caught per row.
                        val data = JsonParser().parse(cursor.getString(indexMsg))

                        val json = batch.serialize(data)

                        PressReaderRequests.sendReadArticlesData(
                            kind,
                            json
                        )
                    } catch (e: Throwable) {
                        Logger.instance.logDebug(e)
                    }
                }
            }

            // Runs after use has closed the cursor; a null database skips the delete, and a failed
            // delete is only logged.
            AppContainer.getInstance().databaseHelper!!.getDatabase()?.let { db ->
                try {
                    db.delete("reading_map_sta", null, null)
                } catch (e: Exception) {
                    Logger.log(e)
                }
            }
        }
    }
}
