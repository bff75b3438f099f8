/*
 * Base helpers for SQLite access. rawQuery and query return an open Cursor or null, log
 * exceptions, and report any call slower than 100 ms under the "SQL QUERY" tag. countRows builds
 * on rawQuery and closes its own cursor.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.di5.AppContainer;
import logging.Logger;

import java.util.Arrays;

import static logging.Logger.logError;

public abstract class DatabaseQueries {

    /**
     * Uses the app-wide helper's writable database. Null is returned when that database is null or
     * the query throws, and any cursor returned must be closed by the caller.
     */
    public static Cursor rawQuery(String query, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        if (database != null) {
            try {
                cursor = database.rawQuery(query, selectionArgs);
                return cursor;
            } catch (Exception e) {
                logError(e);
            } finally {
                // This block also runs after the return, so successful calls are timed as well;
                // for example, a 150 ms query logs its SQL and parameters.
                long time = System.currentTimeMillis() - start;
                if (time > 100) {
                    Logger.Tree tree = Logger.TREE;
                    tree.tag("SQL QUERY");
                    tree.debug("Took: " + time + "ms\n" + query + "\nParams: " + Arrays.toString(selectionArgs));
                }
            }
        }
        return null;
    }

    /**
     * Same contract as rawQuery, but it takes the caller's database and passes no grouping or
     * having clause.
     */
    public static Cursor query(SQLiteDatabase database, String table, String[] columns, String where, String[] selectionArgs, String orderBy) {
        long start = System.currentTimeMillis();
        Cursor cursor = null;
        if (database != null) {
            try {
                cursor = database.query(table, columns, where, selectionArgs, null, null, orderBy);
                return cursor;
            } catch (Exception e) {
                logError(e);
            } finally {
                long time = System.currentTimeMillis() - start;
                if (time > 100) {
                    Logger.Tree tree = Logger.TREE;
                    tree.tag("SQL QUERY");
                    tree.debug("Took: " + time + "ms\n from " + table + " where " + where + "\nParams: " + Arrays.toString(selectionArgs));
                }
            }
        }
        return null;
    }

    /**
     * Counts books rows matching "cid = ?", so whereArgs must hold exactly one value. A missing
     * row or any error yields 0.
     */
    public static int countRows(String[] whereArgs) {
        Cursor cursor = null;
        int result = 0;
        try {
            StringBuilder builder = new StringBuilder("SELECT COUNT(1) FROM ");
            builder.append("books");
            if (!TextUtils.isEmpty("cid = ?")) {
                builder.append(" WHERE ").append("cid = ?");
            }
            cursor = rawQuery(builder.toString(), whereArgs);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            logError(e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
