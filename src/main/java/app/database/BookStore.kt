/*
 * Reads and writes single columns of the books row keyed by cid. A read escapes the cid into the
 * selection and returns the first row's value. A write runs in a transaction that updates the row
 * when one exists and inserts a new row otherwise.
 */
package app.database

import android.content.ContentValues
import android.database.DatabaseUtils
import logging.Logger
import app.ui2.DatabaseHelper

class BookStore(val db: DatabaseHelper): DatabaseQueries() {

    fun queryBookField(cid: String, field: String): String? {
        // sqlEscapeString quotes the cid so a value containing a quote stays one literal; use
        // closes the cursor even on the early return.
        query(db.getDatabase(), "books", null, "cid=${DatabaseUtils.sqlEscapeString(cid)}", null, null)?.use { cursor ->
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(field))
            }
        }
        return null
    }

    /** The repository's names for reading and writing one field of a book's row. */
    fun readString(cid: String, field: String): String? = queryBookField(cid, field)

    fun putValue(cid: String, field: String, value: String) = upsertBookField(cid, field, value)

    fun upsertBookField(cid: String, field: String, value: String) {
        val database = db.getDatabase()
        database.beginTransaction()

        try {
            val values = ContentValues()
            // The count picks the branch: 0 inserts, 1 updates, and above 1 logs an error and
            // still updates.
            val count = countRows(arrayOf(cid))

            if (count > 1) {
                Logger.root.tag("BOOK")
                Logger.root.logError("We shouldn't have more than 1 record for the book in the Database")
            }

            if (count > 0) {
                values.put(field, value)
                // The update matches every row with this cid, so duplicate rows all receive the
                // value.
                database.update("books", values, "cid = ?", arrayOf(cid))
            } else {
                values.put("cid", cid)
                values.put(field, value)
                database.insert("books", null, values)
            }

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.root.logException(e)
        } finally {
            database.endTransaction()
        }
    }
}
