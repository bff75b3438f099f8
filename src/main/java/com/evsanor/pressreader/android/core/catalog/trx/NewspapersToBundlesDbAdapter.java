package com.evsanor.pressreader.android.core.catalog.trx;

import android.database.sqlite.SQLiteDatabase;

/** The newspapers_to_bundles table of the catalog database: which titles each bundle covers. */
public final class NewspapersToBundlesDbAdapter {

    private NewspapersToBundlesDbAdapter() {
    }

    /** Removes the service's title-to-bundle links (inside the caller's transaction). */
    public static void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete("newspapers_to_bundles", "service_id=?", new String[]{String.valueOf(serviceId)});
    }
}
