/*
 * Reads and deletes rows of the pages table, which ties each page to a library item through the
 * item's modifiedTime stored in my_library_item_id. Both methods fetch the database from the app
 * container on every call.
 */
package app.db.pages;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.database.DatabaseQueries;
import app.di5.AppContainer;
import app.library.LibraryItem;
import logging.Logger;

public final class PagesTable extends DatabaseQueries {

	// Table and column names
	public static final String TABLE_NAME = "pages";
	private static final String COL_MY_LIBRARY_ITEM_ID = "my_library_item_id";
	private static final String COL_PAGE_NUMBER = "page_number";

	/**
	 * Index on my_library_item_id, the column both methods filter on.
	 */
	public static final String[] createIndexStatements = new String[] {
			"CREATE INDEX " +
					TABLE_NAME + "_idx_by_my_library_item_id" +
					" ON " + TABLE_NAME + "(" + COL_MY_LIBRARY_ITEM_ID + ");"
	};

	public static void deletePagesForItem(LibraryItem libraryItem) {
		SQLiteDatabase db = AppContainer.getInstance().databaseHelper.getWritableDatabase();
		if (db != null) {
			try {
				// Removes every page row of the item. A null database skips the delete, and an
				// SQLite failure is only logged, so the caller gets no signal either way.
				db.delete(TABLE_NAME, COL_MY_LIBRARY_ITEM_ID + " = " + libraryItem.modifiedTime, null);
			} catch (SQLiteException e) {
				Logger.logError(e);
			}
		}
	}

	public static Cursor queryPages(LibraryItem model) {
		SQLiteDatabase db = AppContainer.getInstance().databaseHelper.getWritableDatabase();
		String[] projection = {"DISTINCT " + COL_PAGE_NUMBER, "*"};

		return query(db, TABLE_NAME, projection, COL_MY_LIBRARY_ITEM_ID + " = ?",
				new String[]{String.valueOf(model.modifiedTime)}, COL_PAGE_NUMBER);
	}

}
