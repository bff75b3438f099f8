/*
 * Persists library items in the "my_library_items" table, using SQLite's built-in ROWID as each
 * item's id. insert maps an item's getters to columns and returns the new row id. Later calls pass
 * that id back to updateState, updateCurrentPage, update and delete to address the row. getItems
 * returns every row, with ROWID as its first column. Each call fetches the database from
 * DataStorageHelper, does nothing when it is null, and calls closeDatabase afterwards. The one
 * exception is getItems on success, whose cursor stays open for the caller.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.MyLibraryItem;

public class MyLibraryItemDbAdapter {

	public static final String TABLE_NAME = "my_library_items";
	public static final class Columns {
		public static final String ISSUE_ID = "issue_id";
		public static final String TITLE = "title";
		public static final String PAGES_COUNT = "pages_count";
		public static final String ENABLE_SMART = "enable_smart";
		public static final String PARENT_NAME = "parent_name";
		public static final String COUNTRY = "country";
		public static final String LANGUAGE = "language";
		public static final String STATE = "state";
		public static final String LICENSE_URLS = "license_urls";
		public static final String CURRENT_PAGE_NUMBER = "current_page_number";
		public static final String CERTIFICATE = "certificate";
		public static final String ADVICE = "advice";
		public static final String IS_RIGHT_TO_LEFT = "is_right_to_left";
		public static final String MESSAGE_ID = "message_id";
	}

	private static final String TAG = "MyLibraryItemDbAdapter";

    /**
     * Only parent_name, certificate, advice, is_right_to_left and message_id may hold NULL. An
     * insert or update that leaves any other column null fails the NOT NULL constraint.
     */
    public static String CREATE_TABLE =
    		"CREATE TABLE " + TABLE_NAME + " (" +
				Columns.ISSUE_ID + " TEXT NOT NULL," +
				Columns.TITLE + " TEXT NOT NULL," +
				Columns.PAGES_COUNT + " INTEGER NOT NULL," +
				Columns.ENABLE_SMART + " INTEGER NOT NULL," +
				Columns.PARENT_NAME + " TEXT," +
				Columns.COUNTRY + " TEXT NOT NULL," +
				Columns.LANGUAGE + " TEXT NOT NULL," +
				Columns.STATE + " INTEGER NOT NULL," +
				Columns.LICENSE_URLS + " TEXT NOT NULL," +
				Columns.CURRENT_PAGE_NUMBER + " INTEGER NOT NULL," +
				Columns.CERTIFICATE + " TEXT," +
				Columns.ADVICE + " INTEGER," +
				Columns.IS_RIGHT_TO_LEFT + " INTEGER," +
				Columns.MESSAGE_ID + " TEXT);";

    /**
     * ROWID is named explicitly because SQLite does not return it unless asked. It sits at column
     * index 0, ahead of the table columns in declaration order. The method returns null on
     * failure, with closeDatabase already called; on success the caller must close the cursor.
     */
    public static Cursor getItems() {
    	Cursor cursor = null;
    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
        	try {
        		String[] columns = {
        				"ROWID", Columns.ISSUE_ID, Columns.TITLE, Columns.PAGES_COUNT,
        				Columns.ENABLE_SMART, Columns.PARENT_NAME, Columns.COUNTRY, Columns.LANGUAGE,
        				Columns.STATE, Columns.LICENSE_URLS, Columns.CURRENT_PAGE_NUMBER,
        				Columns.CERTIFICATE, Columns.ADVICE, Columns.IS_RIGHT_TO_LEFT,
        				Columns.MESSAGE_ID};
        		cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
        	}
        	catch (Exception e) {
    			e.printStackTrace();
    			DataStorageHelper.closeDatabase();
        	}
        }

        return cursor;
    }

    /**
     * Returns the new ROWID, or -1 when no database is available, when an exception is caught, or
     * when db.insert itself reports failure with -1.
     */
    public static long insert(MyLibraryItem item) {
    	long id = -1;
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(Columns.ISSUE_ID, item.getIssueId());
    	contentValues.put(Columns.TITLE, item.getTitle());
    	contentValues.put(Columns.PAGES_COUNT, item.getPagesCount());
    	contentValues.put(Columns.ENABLE_SMART, item.getEnableSmart());
    	contentValues.put(Columns.PARENT_NAME, item.getParentName());
    	contentValues.put(Columns.COUNTRY, item.getCountry());
    	contentValues.put(Columns.LANGUAGE, item.getLanguage());
    	contentValues.put(Columns.STATE, item.getState());
    	contentValues.put(Columns.LICENSE_URLS, item.getLicenseUrlsString());
    	contentValues.put(Columns.CURRENT_PAGE_NUMBER, item.getCurrentPageNumber());
    	contentValues.put(Columns.CERTIFICATE, item.getCertificateString());
    	// Booleans are stored as 1 or 0 in INTEGER columns.
    	contentValues.put(Columns.ADVICE, (item.isAdvice() ? 1 : 0));
    	contentValues.put(Columns.IS_RIGHT_TO_LEFT, (item.isRightToLeft() ? 1 : 0));
    	contentValues.put(Columns.MESSAGE_ID, item.getMessageId());

    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
            try {
        	    id = db.insert(TABLE_NAME, null, contentValues);
            }
            catch (SQLiteException e) {
           		Log.e(TAG,
        				"Inserting my library item into DB failed", e);
            }
    		catch (Exception e) {
    			e.printStackTrace();
    		}
            finally {
            	DataStorageHelper.closeDatabase();
            }
        }

        return id;
    }

    public static void delete(MyLibraryItem item) {
    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			// The item's id is matched against ROWID, so it must be the value that insert
    			// returned.
    			db.delete(TABLE_NAME, "ROWID = " + item.getId(), null);
    		}
    		catch (SQLiteException e) {
    			Log.e(TAG,
    					"Deleting my library item with id = " + item.getId() +
    					" from DB failed", e);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    		finally {
    			DataStorageHelper.closeDatabase();
    		}
    	}
    }

    /**
     * Changes only the state column of the row with this ROWID. db.update returns the number of
     * rows changed, which is never -1, so the method returns true whenever the update runs without
     * throwing, even if no row matched the id. It returns false only when there is no database or
     * an exception was caught.
     */
    public static boolean updateState(long id, int state) {
    	boolean success = false;
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(Columns.STATE, state);

    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			int count = db.update(TABLE_NAME, contentValues, "ROWID = " + id, null);
    			if (count != -1) {
    				success = true;
    			}
    		}
    		catch (SQLiteException e) {
    			Log.e(TAG,
    					"Updating my library item with id = " + id +
    					" in DB failed", e);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    		finally {
    			DataStorageHelper.closeDatabase();
    		}
    	}

    	return success;
    }

    /**
     * Follows the same pattern as updateState but writes only the current page number, and the
     * same rule for returning true applies.
     */
    public static boolean updateCurrentPage(long id, int currentPageNumber) {
    	boolean success = false;
		ContentValues contentValues = new ContentValues();
		contentValues.put(Columns.CURRENT_PAGE_NUMBER, currentPageNumber);

		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
    		try {
    			int count = db.update(TABLE_NAME, contentValues, "ROWID = " + id, null);
    			if (count != -1) {
    				success = true;
    			}
    		}
    		catch (SQLiteException e) {
    			Log.e(TAG,
    					"Updating my library item with id = " + id +
    					" in DB failed", e);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    		finally {
    			DataStorageHelper.closeDatabase();
    		}
		}

		return success;
    }

    /**
     * Rewrites every column from the item's current getters, matching item.getId() against ROWID.
     * The returned flag follows the same rule as updateState.
     */
    public static boolean update(MyLibraryItem item) {
    	boolean success = false;
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(Columns.ISSUE_ID, item.getIssueId());
    	contentValues.put(Columns.TITLE, item.getTitle());
    	contentValues.put(Columns.PAGES_COUNT, item.getPagesCount());
    	contentValues.put(Columns.ENABLE_SMART, item.getEnableSmart());
    	contentValues.put(Columns.PARENT_NAME, item.getParentName());
    	contentValues.put(Columns.COUNTRY, item.getCountry());
    	contentValues.put(Columns.LANGUAGE, item.getLanguage());
    	contentValues.put(Columns.STATE, item.getState());
    	contentValues.put(Columns.LICENSE_URLS, item.getLicenseUrlsString());
    	contentValues.put(Columns.CURRENT_PAGE_NUMBER, item.getCurrentPageNumber());
    	contentValues.put(Columns.CERTIFICATE, item.getCertificateString());
    	contentValues.put(Columns.ADVICE, (item.isAdvice() ? 1 : 0));
    	contentValues.put(Columns.IS_RIGHT_TO_LEFT, (item.isRightToLeft() ? 1 : 0));
    	contentValues.put(Columns.MESSAGE_ID, item.getMessageId());

    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			int count = db.update(TABLE_NAME, contentValues, "ROWID = " + item.getId(), null);
    			if (count != -1) {
    				success = true;
    			}
    		}
    		catch (SQLiteException e) {
    			Log.e(TAG,
    					"Updating my library item with id = " + item.getId() +
    					" in DB failed", e);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    		finally {
    			DataStorageHelper.closeDatabase();
    		}
    	}

    	return success;
    }

	/**
	 * The private constructor stops instances being created outside the class, which has only
	 * static members.
	 */
	private MyLibraryItemDbAdapter() {}
}
