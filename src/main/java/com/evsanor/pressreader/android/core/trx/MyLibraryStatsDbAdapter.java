/*
 * Records when each issue was first opened, in the "my_library_stats" table, together with a
 * reported flag. insert adds a row with reported=0, but only if getItemOpenDate finds none for the
 * issue. getUnreportedItems and getReportedItems list rows by that flag, and markReported sets it
 * to 1 for all rows of an issue. deleteReported removes only rows already flagged. Every method
 * gets the database from DataStorageHelper and skips its work when that is null. The
 * cursor-returning queries leave the database open on success for the caller.
 */
package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evsanor.pressreader.android.core.DataStorageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLibraryStatsDbAdapter {

	public static final String TABLE_NAME = "my_library_stats";
	public static final class Columns {
		public static final String ISSUE_ID = "issue_id";
		public static final String OPEN_TIME = "open_time";
		public static final String REPORTED = "reported";
	}

	private static final String TAG = "MyLibraryStatsDbAdapter";

	/**
	 * Open times are stored as text, not numbers, in the "yyyy-MM-dd HH:mm" form that insert and
	 * getItemOpenDate both use.
	 */
	public static String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " (" +
					Columns.ISSUE_ID + " TEXT NOT NULL," +
					Columns.OPEN_TIME + " TEXT NOT NULL," +
					Columns.REPORTED + " INTEGER NOT NULL);" +
					"CREATE INDEX " + "idx_by_issue_id" + " ON " +
					TABLE_NAME + "(" + Columns.ISSUE_ID + ");";
	
    /**
     * Returns issue_id and open_time of rows with reported=1, or null on failure with
     * closeDatabase already called. The caller must close the cursor.
     */
    public static Cursor getReportedItems() {
    	Cursor cursor = null;
    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
            	String[] columns = {Columns.ISSUE_ID, Columns.OPEN_TIME};
            	String selection = Columns.REPORTED + "=1";
            	cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    			DataStorageHelper.closeDatabase();
    		}
    	}

    	return cursor;
    }

    /**
     * Works like getReportedItems but selects rows with reported=0.
     */
    public static Cursor getUnreportedItems() {
    	Cursor cursor = null;
    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
            	String[] columns = {Columns.ISSUE_ID, Columns.OPEN_TIME};
            	String selection = Columns.REPORTED + "=0";
            	cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    			DataStorageHelper.closeDatabase();
    		}
    	}

    	return cursor;
    }

    /**
     * Returns the open time of the first row for the issue. It returns null when there is no such
     * row, no database, or the stored text fails to parse. Because the format keeps only minutes,
     * a time such as 14:37:52 comes back as 14:37:00.
     */
    public static Date getItemOpenDate(String issueId) {
    	Date openDate = null;
    	Cursor cursor = null;

    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			String[] columns = {Columns.OPEN_TIME};
    			String selection = Columns.ISSUE_ID + "=?";
    			cursor = db.query(TABLE_NAME, 
    					columns, 
    					selection, 
    					new String[]{issueId}, 
    					null, 
    					null, 
    					null);
    			if (cursor != null && cursor.getCount() != 0) {
    				if (cursor.moveToNext()) {
    					String openData = cursor.getString(0);
    					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    					openDate = format.parse(openData);
    				}
    			}
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    		finally {
    			if (cursor != null) {
    				cursor.close();
    			}
    			
    			DataStorageHelper.closeDatabase();
    		}
    	}

    	return openDate;
    }

    /**
     * Returns the new row id, or -1 when a row for the issue already exists, no database is
     * available, or the insert fails.
     */
    public static long insert(String issueId, Date openTime) {
    	long id = -1;
    	// Checking first keeps one row per issue. The lookup closes the database in its finally
    	// block before the insert below reopens it. If a stored time cannot be parsed, the lookup
    	// returns null and a second row is added.
    	if (getItemOpenDate(issueId) == null) {
        	ContentValues contentValues = new ContentValues();
        	contentValues.put(Columns.ISSUE_ID, issueId);
        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        	String openDate = format.format(openTime);
        	contentValues.put(Columns.OPEN_TIME, openDate);
        	contentValues.put(Columns.REPORTED, 0);

        	SQLiteDatabase db = DataStorageHelper.getDatabase();
        	if (db != null) {
        		try {
        			id = db.insert(TABLE_NAME, null, contentValues);
        		}
        		catch (SQLiteException e) {
        			Log.e(TAG,
        					"Inserting statistics for issue " + issueId +
        					" into DB failed", e);
        		}
        		catch (Exception e) {
        			e.printStackTrace();
        		}
        		finally {
        			DataStorageHelper.closeDatabase();
        		}
        	}
    	}

    	return id;
    }

    public static void deleteReported(String issueId) {
    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			String whereClause = Columns.ISSUE_ID + "=? AND " + Columns.REPORTED + "=1";
    			String[] whereArgs = { issueId };
    			db.delete(TABLE_NAME, whereClause, whereArgs);
    		}
    		catch (SQLiteException e) {
    			Log.e(TAG,
    					"Deleting statistics for issue " + issueId +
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

    public static boolean markReported(String issueId) {
    	boolean isSuccess = false;
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(Columns.REPORTED, 1);

    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			String whereClause = Columns.ISSUE_ID + "=?";
    			String[] whereArgs = { issueId };
    			// Flags every row of the issue, whatever its current flag. As with the other
    			// updates here, the method returns true whenever no exception is caught, even if
    			// zero rows matched.
    			int count = db.update(TABLE_NAME, contentValues, whereClause, whereArgs);
    			if (count != -1) {
    				isSuccess = true;
    			}
    		}
    		catch (SQLiteException e) {
    			Log.e(TAG,
    					"Updating statistics for issue " + issueId +
    					" in DB failed", e);
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    		finally {
    			DataStorageHelper.closeDatabase();
    		}
    	}

    	return isSuccess;
    }

	private MyLibraryStatsDbAdapter() {}
}
