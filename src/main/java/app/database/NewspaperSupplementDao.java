/*
 * Records in newspaper_supplement which parent publications a supplement cid belongs to, one row
 * per parent. insertAll adds rows in bulk, insert adds them singly, and deleteByServiceId removes
 * a service's rows.
 */
package app.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.strings.Interpolator;

import java.util.List;

import static logging.Logger.logError;

public final class NewspaperSupplementDao {

	public static final String[] createIndexSql = {
			"CREATE INDEX newspaper_supplement_idx_by_service_id ON newspaper_supplement(service_id);",
			"CREATE INDEX newspaper_supplement_idx_by_cid ON newspaper_supplement(cid);",
			"CREATE INDEX newspaper_supplement_idx_by_parent_cid ON newspaper_supplement(parent_cid);"
	};

	/**
	 * Writes one row for each entry of parentCids, all sharing cid and serviceId. An empty list
	 * writes nothing, and a parent listed twice gives two insert attempts.
	 */
	public static void insertAll(SQLiteDatabase database, String cid, long serviceId, List<String> parentCids) {
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, "newspaper_supplement");
		final int serviceIdNdx = helper.getColumnIndex("service_id");
		final int parentCidNdx = helper.getColumnIndex("parent_cid");
		final int cidNdx = helper.getColumnIndex("cid");
		try {
			for(String parentCid : parentCids) {
				helper.prepareForInsert();
				helper.bind(serviceIdNdx, serviceId);
				helper.bind(parentCidNdx, parentCid);
				helper.bind(cidNdx, cid);
				helper.execute();
			}
		} finally {
			helper.close();
		}
	}

	/**
	 * Errors are logged instead of thrown, so a failed insert leaves no row and the caller is not
	 * told.
	 */
	public static void insert(SQLiteDatabase database, long serviceId, String parentCid, String cid) {
		ContentValues values = new ContentValues();
		values.put("cid", cid);
		values.put("parent_cid", parentCid);
		values.put("service_id", serviceId);
		try {
			database.insert("newspaper_supplement", null, values);
		} catch (Exception e) {
			logError(e);
		}
	}

	public static void deleteByServiceId(SQLiteDatabase database, long serviceId) {
		database.delete("newspaper_supplement", Interpolator.buildEqualsClause(serviceId, "service_id="), null);
	}
}
