/*
 * Stores and reads the page rows of a library item in the "pages" table, keyed by the item's id.
 * insert writes a whole list of pages inside one transaction, getPages returns an item's rows
 * ordered by page number, and delete removes all rows for one item. Each method gets the database
 * from DataStorageHelper and does nothing when that returns null. insert and delete call
 * closeDatabase when done, while getPages leaves it open on success so the returned cursor can
 * still be read.
 */
package com.evsanor.pressreader.android.core.layout.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.layout.Page;

import java.util.List;

public class PageDbAdapter {

	public static final String TABLE_NAME = "pages";
	public static final class Columns {
		public static final String MY_LIBRARY_ITEM_ID = "my_library_item_id";
		public static final String PAGE_NUMBER = "page_number";
		public static final String PAGE_NAME = "page_name";
		public static final String SECTION_NAME = "section_name";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String ZOOM_SCALES = "zoom_scales";
	}

    /**
     * Creates the table plus an index on the item id, which is the column every query and delete
     * in this class filters on.
     */
    public static String CREATE_TABLE =
    		"CREATE TABLE " + TABLE_NAME + " (" +
				Columns.MY_LIBRARY_ITEM_ID + " INTEGER NOT NULL," +
				Columns.PAGE_NUMBER + " INTEGER NOT NULL," +
				Columns.PAGE_NAME + " TEXT NOT NULL," +
				Columns.SECTION_NAME + " TEXT NOT NULL," +
				Columns.WIDTH + " INTEGER NOT NULL," +
				Columns.HEIGHT + " INTEGER NOT NULL," +
				Columns.ZOOM_SCALES + " TEXT NOT NULL);" +
			"CREATE INDEX " + "idx_by_my_library_item_id" + " ON " +
				TABLE_NAME + "(" + Columns.MY_LIBRARY_ITEM_ID + ");";

    public static void insert(List<Page> pages) {
    	ContentValues contentValues = new ContentValues();
    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			// All rows go into one transaction that is marked successful only after the loop
    			// finishes, so an exception on any page leaves endTransaction to roll back every
    			// row of the list.
    			db.beginTransaction();
    			
	    		for (Page p: pages) {
	    			// The same ContentValues is reused for each page, and clearing it stops values
	    			// from the previous page carrying over.
	    			contentValues.clear();
	    			contentValues.put(Columns.MY_LIBRARY_ITEM_ID, p.getIssue().getMyLibraryItem().getId());
	    			contentValues.put(Columns.PAGE_NUMBER, p.getNumber());
	    			contentValues.put(Columns.PAGE_NAME, p.getName());
	    			contentValues.put(Columns.SECTION_NAME, p.getSection());
	    			contentValues.put(Columns.WIDTH, p.getRect().width);
	    			contentValues.put(Columns.HEIGHT, p.getRect().height);
	    			contentValues.put(Columns.ZOOM_SCALES, p.getZoomScalesString());
	    			db.insert(TABLE_NAME, null, contentValues);
	    		}
	    		
	    		db.setTransactionSuccessful();
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    		finally {
    			db.endTransaction();
    			DataStorageHelper.closeDatabase();
    		}
    	}
    }

    /**
     * Returns a cursor that the caller must read and close, with rows in ascending page number.
     * Null is returned when no database is available or the query throws, and in that case
     * closeDatabase has already been called.
     */
    public static Cursor getPages(MyLibraryItem item) {
    	Cursor cursor = null;
    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			String[] columns = {
    					Columns.PAGE_NUMBER, Columns.PAGE_NAME, Columns.SECTION_NAME,
    					Columns.WIDTH, Columns.HEIGHT, Columns.ZOOM_SCALES};
    			cursor = db.query(TABLE_NAME, columns, Columns.MY_LIBRARY_ITEM_ID + " = " + item.getId(), null, null, null, Columns.PAGE_NUMBER);
    		}
    		catch (SQLiteException e) {
    			e.printStackTrace();
    			DataStorageHelper.closeDatabase();
    		}
    	}
    	
    	return cursor;
    }

    public static void delete(MyLibraryItem item) {
    	SQLiteDatabase db = DataStorageHelper.getDatabase();
    	if (db != null) {
    		try {
    			db.delete(TABLE_NAME, Columns.MY_LIBRARY_ITEM_ID + " = " + item.getId(), null);
    		}
    		catch (SQLiteException e) {
    			e.printStackTrace();
    		}
    		finally {
    			DataStorageHelper.closeDatabase();
    		}
    	}
    }
}
