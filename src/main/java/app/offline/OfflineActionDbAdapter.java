/*
 * Stores and looks up offline actions in the offline_actions table, kept apart per service.
 * toContentValues turns a service and a task into a row. queryAction finds a stored row with the
 * same service, action type and item URL. deleteAction removes a row by its id for one service.
 */
package app.offline;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.Service;

import app.tasks.OfflineTask;

import app.di5.AppContainer;

import app.database.DatabaseQueries;

import logging.Logger;

public final class OfflineActionDbAdapter extends DatabaseQueries {

    /**
     * action_id is not set here, and action_data holds the payload's string form.
     */
    public static ContentValues toContentValues(Service service, OfflineTask offlineTask) {

        ContentValues values = new ContentValues();
        values.put("service_id", service.getServiceId());
        values.put("action_type", offlineTask.getType());
        values.put("action_on_item", offlineTask.getUrl());
        values.put("action_data", offlineTask.payload.toString());

        return values;
    }

    /**
     * Does nothing when no database is open. Matching on service_id as well means an id that
     * belongs to another service deletes nothing. Failures are logged or reported, never thrown to
     * the caller.
     */
    public static void deleteAction(Service service, long id) {
        SQLiteDatabase db = AppContainer.getInstance().databaseHelper.getDatabase();
        if (db != null) {
            try {
                db.delete("offline_actions", "action_id=? and service_id=?",  //$NON-NLS-1$//$NON-NLS-2$
                        new String[] { String.valueOf(id), String.valueOf(service.getServiceId())});
            } catch (SQLiteException exc) {
                Logger.Delegate logger = Logger.DEFAULT;
                logger.tag("OfflineActionDbAdapter");//$NON-NLS-1$
                logger.error(exc, "Deleting action with id = "+ id +" from DB failed"); //$NON-NLS-1$
            } catch (Exception exc) {
                Logger.report(exc);
            }
        }
    }

    /**
     * Matches three of the columns toContentValues writes, leaving out the payload, and returns at
     * most one row.
     */
    private final static String requeryActionsStatement = "select * from offline_actions where service_id=? and action_type=? and action_on_item=? limit 1";
    public static Cursor queryAction(Service service, OfflineTask offlineTask) {
        return DatabaseQueries.rawQuery(requeryActionsStatement, new String[]{
                String.valueOf(service.getServiceId()),
                String.valueOf(offlineTask.getType()),
                offlineTask.getUrl()
        });
    }
}
