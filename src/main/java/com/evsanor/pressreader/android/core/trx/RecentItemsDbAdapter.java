package com.evsanor.pressreader.android.core.trx;

/**
 * The recently opened issues: one row per issue, with its publication, the issue it is a supplement of, and when
 * it was ordered.
 */
public class RecentItemsDbAdapter {

	public static final String TABLE_NAME = "recent_items";
	public static final class Columns {
		public static final String ISSUE_ID = "issue_id";
		public static final String CID = "cid";
		public static final String PARENT_ISSUE_ID = "parent_issue_id";
		public static final String ORDER_DATE = "order_date";
	}

	public static String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + " (" +
					Columns.ISSUE_ID + " TEXT NOT NULL PRIMARY KEY," +
					Columns.CID + " TEXT NOT NULL," +
					Columns.PARENT_ISSUE_ID + " TEXT," +
					Columns.ORDER_DATE + " TEXT);";
}
