/*
 * Stores, reads back and updates queued offline actions in the offline_actions table. insertAction
 * and updateAction build their column values through the OfflineActionQueries helper and write
 * them with the database from AppContainer, logging failures and returning -1 instead of throwing.
 * getAction runs that helper's query and turns the first row into a typed OfflineTask through
 * actionFromCursor, which picks the task class by a numeric type code. updateActionData rewrites
 * only the JSON payload of the row chosen by its action_id.
 */
package seldefen

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.Service
import app.di5.AppContainer
import logging.Logger
import app.offline.OfflineActionDbAdapter as OfflineActionQueries
import tasks.AddToCollectionAction
import tasks.ArticleAction
import app.tasks.ArticleVoteAction
import tasks.BookmarkAction
import app.tasks.CreateCollectionTask
import tasks.FavoriteAction
import tasks.IssueAction
import app.tasks.OfflineTask
import tasks.StoredOfflineTask
import tasks.UnfavoriteAction
import app.settings.SettingsJsonParser

/**
 * A database adapter for offline actions.
 */
object OfflineActionDbAdapter {

    /**
     * Inserts offline action to database
     *
     * @param service    Service object for which action was created
     * @param offlineTask Action that must be called in offline mode on item
     */
    @JvmStatic
    fun insertAction(service: Service, offlineTask: OfflineTask): Long {
        // Without a database helper nothing is written and -1 is returned, the same value
        // SQLiteDatabase.insert gives when an insert fails, so callers test a single value.
        val db = AppContainer.getInstance().databaseHelper?.writableDatabase ?: return -1
        val cv = OfflineActionQueries.toContentValues(service, offlineTask)
        // On success the new row id comes back; a SQLiteException is logged with the task's url,
        // any other exception goes to the general log, and both fall through to -1.
        try {
            return db.insert("offline_actions", null, cv)
        } catch (e: SQLiteException) {
            val message = "Inserting action for item " + offlineTask.url + " into DB failed"
            Logger.tag("OfflineActionDbAdapter")
            Logger.error(e, message)
        } catch (e: Exception) {
            Logger.logException(e)
        }

        return -1
    }

    /**
     * Get offline action for item
     *
     * @param service Service object for which action was created
     * @param task Action that must be called in offline mode on item
     */
    @JvmStatic
    fun getAction(service: Service, task: OfflineTask): OfflineTask? {
        // use closes the cursor whether or not it holds a row; a null or empty cursor yields null,
        // and rows after the first are ignored.
        val c = OfflineActionQueries.queryAction(service, task)
        c?.use {
            if (it.moveToFirst()) {
                // The row is decoded by the type code of the task passed in, so the query must
                // return a row of that same kind.
                return actionFromCursor(task.type, it)
            }
        }
        return null
    }

    /**
     * Builds a task from the cursor's current row. Codes 1 to 8 create the task here and copy
     * action_id and the action_data JSON object into it; codes 0 and 9 to 11 hand the cursor to
     * their task's own constructor, and any other code falls back to StoredOfflineTask.
     */
    @JvmStatic
    fun actionFromCursor(type: Int, c: Cursor): OfflineTask = when (type) {
        1 -> {
            val action = IssueAction()
            val serviceIdIndex = c.getColumnIndex("service_id")
            val actionIdIndex = c.getColumnIndex("action_id")
            val itemIndex = c.getColumnIndex("action_on_item")
            val dataIndex = c.getColumnIndex("action_data")
            if (AppContainer.getInstance().coreServiceManager.getServiceById(c.getLong(serviceIdIndex)) == null) {
                AppContainer.getInstance().coreServiceManager.getDefaultService()
            }
            // Example for code 1: a row with action_id 42, action_on_item "abc" and action_data
            // {"issue_id":"7"} gives an IssueAction with actionId 42, itemId abc and that object
            // as payload.
            action.actionId = c.getLong(actionIdIndex)
            action.itemId = c.getString(itemIndex)
            // Malformed JSON makes parse throw, and a JSON value that is not an object makes
            // asJsonObject throw; neither is caught here, so the exception reaches the caller.
            action.payload = JsonParser().parse(c.getString(dataIndex)).asJsonObject
            SettingsJsonParser.optString(action.payload, "issue_id", "")
            action
        }

        2 -> {
            val action = ArticleAction()
            val serviceIdIndex = c.getColumnIndex("service_id")
            val actionIdIndex = c.getColumnIndex("action_id")
            val itemIndex = c.getColumnIndex("action_on_item")
            val dataIndex = c.getColumnIndex("action_data")
            if (AppContainer.getInstance().coreServiceManager.getServiceById(c.getLong(serviceIdIndex)) == null) {
                AppContainer.getInstance().coreServiceManager.getDefaultService()
            }
            action.actionId = c.getLong(actionIdIndex)
            action.itemId = c.getString(itemIndex)
            action.payload = JsonParser().parse(c.getString(dataIndex)).asJsonObject
            SettingsJsonParser.optString(action.payload, "article_id", "")
            action
        }

        3 -> {
            // Codes 3, 5, 6 and 7 read no payload key: action_on_item becomes the item id and the
            // payload is kept whole.
            val action = BookmarkAction()
            val serviceIdIndex = c.getColumnIndex("service_id")
            val actionIdIndex = c.getColumnIndex("action_id")
            val itemIndex = c.getColumnIndex("action_on_item")
            val dataIndex = c.getColumnIndex("action_data")
            if (AppContainer.getInstance().coreServiceManager.getServiceById(c.getLong(serviceIdIndex)) == null) {
                AppContainer.getInstance().coreServiceManager.getDefaultService()
            }
            action.actionId = c.getLong(actionIdIndex)
            action.itemId = c.getString(itemIndex)
            action.payload = JsonParser().parse(c.getString(dataIndex)).asJsonObject
            action
        }

        4 -> {
            // New comment rows take their item id from the payload's article_id key, not from
            // action_on_item. A missing key leaves the item id as the empty default.
            val action = app.tasks.TaskType4(0)
            val serviceIdIndex = c.getColumnIndex("service_id")
            val actionIdIndex = c.getColumnIndex("action_id")
            val dataIndex = c.getColumnIndex("action_data")
            if (AppContainer.getInstance().coreServiceManager.getServiceById(c.getLong(serviceIdIndex)) == null) {
                AppContainer.getInstance().coreServiceManager.getDefaultService()
            }
            action.actionId = c.getLong(actionIdIndex)
            // For code 4 the payload must be parsed before the item id can be set, because the id
            // is read out of it.
            action.payload = JsonParser().parse(c.getString(dataIndex)).asJsonObject
            val articleId = SettingsJsonParser.optString(action.payload, "article_id", "")
            action.itemId = articleId!!
            action
        }

        5 -> {
            val action = AddToCollectionAction()
            val serviceIdIndex = c.getColumnIndex("service_id")
            val actionIdIndex = c.getColumnIndex("action_id")
            val itemIndex = c.getColumnIndex("action_on_item")
            val dataIndex = c.getColumnIndex("action_data")
            if (AppContainer.getInstance().coreServiceManager.getServiceById(c.getLong(serviceIdIndex)) == null) {
                AppContainer.getInstance().coreServiceManager.getDefaultService()
            }
            action.actionId = c.getLong(actionIdIndex)
            action.itemId = c.getString(itemIndex)
            action.payload = JsonParser().parse(c.getString(dataIndex)).asJsonObject
            action
        }

        6 -> {
            val action = FavoriteAction()
            val serviceIdIndex = c.getColumnIndex("service_id")
            val actionIdIndex = c.getColumnIndex("action_id")
            val itemIndex = c.getColumnIndex("action_on_item")
            val dataIndex = c.getColumnIndex("action_data")
            if (AppContainer.getInstance().coreServiceManager.getServiceById(c.getLong(serviceIdIndex)) == null) {
                AppContainer.getInstance().coreServiceManager.getDefaultService()
            }
            action.actionId = c.getLong(actionIdIndex)
            action.itemId = c.getString(itemIndex)
            action.payload = JsonParser().parse(c.getString(dataIndex)).asJsonObject
            action
        }

        7 -> {
            val action = UnfavoriteAction()
            val serviceIdIndex = c.getColumnIndex("service_id")
            val actionIdIndex = c.getColumnIndex("action_id")
            val itemIndex = c.getColumnIndex("action_on_item")
            val dataIndex = c.getColumnIndex("action_data")
            if (AppContainer.getInstance().coreServiceManager.getServiceById(c.getLong(serviceIdIndex)) == null) {
                AppContainer.getInstance().coreServiceManager.getDefaultService()
            }
            action.actionId = c.getLong(actionIdIndex)
            action.itemId = c.getString(itemIndex)
            action.payload = JsonParser().parse(c.getString(dataIndex)).asJsonObject
            action
        }

        8 -> {
            // Collection creation reads no item column, so itemId is left as the task's
            // constructor sets it.
            val action: OfflineTask = CreateCollectionTask()
            val serviceIdIndex = c.getColumnIndex("service_id")
            val actionIdIndex = c.getColumnIndex("action_id")
            val dataIndex = c.getColumnIndex("action_data")
            if (AppContainer.getInstance().coreServiceManager.getServiceById(c.getLong(serviceIdIndex)) == null) {
                AppContainer.getInstance().coreServiceManager.getDefaultService()
            }
            action.actionId = c.getLong(actionIdIndex)
            action.payload = JsonParser().parse(c.getString(dataIndex)).asJsonObject
            action
        }

        // These constructors read the row themselves, so the cursor must still point at the wanted
        // row.
        0 -> app.tasks.ArticleVoteAction(c)
        9 -> app.tasks.CommentVoteAction(c)
        10 -> app.tasks.RemoveCommentAction(c)
        11 -> app.tasks.ReportPostTask(c)

        else -> {
            // Any unlisted code, including a negative one, still yields a task rather than
            // throwing.
            StoredOfflineTask(c)
        }
    }

    /**
     * Update offline action to database
     *
     * @param service    Service object for which action was created
     * @param task Action that must be called in offline mode on item
     */
    @JvmStatic
    fun updateAction(service: Service, task: OfflineTask, actionId: Long): Long {
        // A null database helper throws at !!; only a null writable database returns -1 here.
        val db = AppContainer.getInstance().databaseHelper!!.writableDatabase
            ?: return -1
        // All columns are rebuilt from service and task by the same helper insertAction uses, so
        // every column it fills is overwritten.
        val cv = OfflineActionQueries.toContentValues(service, task)
        try {
            // The id is joined into the where clause as a number, so actionId 42 gives
            // action_id=42; the result is the count of changed rows, so 0 means no row had that id
            // and -1 follows a logged failure.
            return db.update("offline_actions", cv, "action_id=" + actionId, null).toLong()
        } catch (e: SQLiteException) {
            val message = "Updating action for item " + task.url + " into DB failed"
            Logger.tag("OfflineActionDbAdapter")
            Logger.error(e, message)
        } catch (e: Exception) {
            Logger.logException(e)
        }

        return -1
    }

    /**
     * Update offline action data to database
     *
     * @param task Action that must be called in offline mode on item
     */
    @JvmStatic
    fun updateActionData(task: OfflineTask, actionId: Long): Long {
        val db = AppContainer.getInstance().databaseHelper!!.writableDatabase
            ?: return -1

        // Only action_data changes; the payload's toString writes it as JSON text, which
        // actionFromCursor parses back into an object.
        val cv = ContentValues().apply {
            put("action_data", task.payload.toString())
        }

        try {
            // Same where clause and return values as updateAction: rows changed, 0 for an unknown
            // id, -1 after a logged failure.
            return db.update("offline_actions", cv, "action_id=" + actionId, null).toLong()
        } catch (e: SQLiteException) {
            val message = "Updating action for item " + task.url + " into DB failed"
            Logger.tag("OfflineActionDbAdapter")
            Logger.error(e, message)
        } catch (e: Exception) {
            Logger.logException(e)
        }

        return -1
    }
}
