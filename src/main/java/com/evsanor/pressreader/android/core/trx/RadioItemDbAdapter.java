package com.evsanor.pressreader.android.core.trx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.RadioItem;
import com.evsanor.pressreader.android.core.Service;

/**
 * Where listening stopped in each issue: one row per service and issue, with the current section and article and
 * the articles already opened (kept as "[a, b]").
 */
public class RadioItemDbAdapter {

	public static final String TABLE_NAME = "radio_items";
	public static final class Columns {
		public static final String SERVICE_ID = "service_id";
		public static final String ISSUE_ID = "issue_id";
		public static final String CURRENT_SECTION = "current_section";
		public static final String CURRENT_ARTICLE = "current_article";
		public static final String OPENED_ARTICLES = "opened_articles";
	}

	public static String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " (" +
					Columns.SERVICE_ID + " INTEGER NOT NULL," +
					Columns.ISSUE_ID + " TEXT NOT NULL," +
					Columns.CURRENT_SECTION + " INTEGER NOT NULL," +
					Columns.CURRENT_ARTICLE + " INTEGER NOT NULL," +
					Columns.OPENED_ARTICLES + " TEXT);";

	private static final String WHERE = Columns.SERVICE_ID + "=? AND " + Columns.ISSUE_ID + "=?";

	private static String[] whereArgs(Service service, RadioItem item) {
		return new String[]{String.valueOf(service.getServiceId()), item.getIssueId()};
	}

	/** The saved state of the item's issue; null when the database cannot be opened. The caller closes it. */
	public static Cursor getData(Service service, RadioItem item) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db == null) {
			return null;
		}
		try {
			return db.query(TABLE_NAME, null, WHERE, whereArgs(service, item), null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			DataStorageHelper.closeDatabase();
			return null;
		}
	}

	private static ContentValues values(Service service, RadioItem item) {
		ContentValues values = new ContentValues();
		values.put(Columns.SERVICE_ID, service.getServiceId());
		values.put(Columns.ISSUE_ID, item.getIssueId());
		values.put(Columns.CURRENT_SECTION, item.mCurrentSection);
		values.put(Columns.CURRENT_ARTICLE, item.mCurrentArticle);
		values.put(Columns.OPENED_ARTICLES, item.mLicenseOpenedArticles.toString());
		return values;
	}

	public static void insert(Service service, RadioItem item) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			db.insert(TABLE_NAME, null, values(service, item));
		}
	}

	public static void update(Service service, RadioItem item) {
		SQLiteDatabase db = DataStorageHelper.getDatabase();
		if (db != null) {
			db.update(TABLE_NAME, values(service, item), WHERE, whereArgs(service, item));
		}
	}
}
