/*
 * Stores catalogue groups in newspaper_group and reads them back. insert serializes the group's
 * tags as JSON into cids, and readGroups parses that JSON again and drops groups that would come
 * back with no tags.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.ui2.DatabaseHelper;

import catalog3.CatalogInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class NewspaperGroupDao extends DatabaseQueries {

	public static final String[] createIndexSql = {
			"CREATE INDEX newspaper_group_idx_by_service_id ON newspaper_group(service_id);",
			"CREATE INDEX newspaper_group_idx_by_name ON newspaper_group(name);"
	};

	public final DatabaseHelper database;

	public NewspaperGroupDao(DatabaseHelper database) {
		this.database = database;
	}

	public final void insert(CatalogInfo group) {
		ContentValues values = new ContentValues();

		// This column mapping must match readGroups: service_id holds updatedAt, min_items holds
		// count and name holds title.
		values.put("service_id", group.updatedAt);
		values.put("min_items", group.count);
		values.put("name", group.title);
		values.put("cids", new Gson().toJson(group.tags));

		database.getWritableDatabase().insert("newspaper_group", null, values);
	}

	/** Registers a catalogue group of the service (same row as insert). */
	public final void addCatalogInfo(CatalogInfo group) {
		insert(group);
	}

	/**
	 * Consumes and closes the cursor, even if parsing throws, and a null cursor yields an empty
	 * list. A row whose cids is empty, "[]" or JSON null is left out.
	 */
	public static ArrayList<CatalogInfo> readGroups(Cursor cursor) {
		ArrayList<CatalogInfo> groups = new ArrayList<>();
		try {
			if (cursor != null) {
				int serviceId = cursor.getColumnIndex("service_id");
				int minItems = cursor.getColumnIndex("min_items");
				int name = cursor.getColumnIndex("name");
				int cids = cursor.getColumnIndex("cids");
				while (cursor.moveToNext()) {
					CatalogInfo group = new CatalogInfo();
					group.updatedAt = cursor.getLong(serviceId);
					group.count = cursor.getInt(minItems);
					group.title = cursor.getString(name);
					String ids = cursor.getString(cids);
					if (!TextUtils.isEmpty(ids)) {
						// Gson returns null for the JSON literal null, which is why tags is
						// null-checked below.
						List tags = new Gson().fromJson(ids, List.class);
						group.tags = tags;
						if ((tags != null) && !tags.isEmpty())
							groups.add(group);
					}
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return groups;
	}
}
