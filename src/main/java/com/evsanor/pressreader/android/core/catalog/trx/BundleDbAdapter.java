package com.evsanor.pressreader.android.core.catalog.trx;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.Bundle;
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The bundles table of the catalog database (one row per service and product id) and the titles
 * each bundle covers (newspapers_to_bundles).
 */
public final class BundleDbAdapter {

    private BundleDbAdapter() {
    }

    /** How many bundles the service has stored; 0 when no database is open. */
    public static int getBundlesCount(long serviceId) {
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return 0;
        }
        return (int) DatabaseUtils.queryNumEntries(db, "bundles", "service_id=?", new String[]{String.valueOf(serviceId)});
    }

    /** Removes the service's bundles (inside the caller's transaction). */
    public static void deleteAll(SQLiteDatabase db, long serviceId) {
        db.delete("bundles", "service_id=?", new String[]{String.valueOf(serviceId)});
    }

    /** Stores the bundles and the titles each covers (inside the caller's transaction). */
    public static void insertBundles(SQLiteDatabase db, List<Bundle> bundles) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Bundle bundle : bundles) {
            ContentValues values = new ContentValues();
            values.put("service_id", bundle.serviceId);
            values.put("product_id", bundle.id);
            values.put("product_name", bundle.name != null ? bundle.name : "");
            values.put("product_type", bundle.productType);
            values.put("issue_date_from", bundle.issueDateFrom != null ? bundle.issueDateFrom : "");
            values.put("issue_date_to", bundle.issueDateTo != null ? bundle.issueDateTo : "");
            values.put("is_flexible", bundle.flexible ? 1 : 0);
            values.put("is_renewable", bundle.renewable ? 1 : 0);
            values.put("is_renewable_in_appstore", bundle.renewableInAppStore ? 1 : 0);
            values.put("is_subscription", bundle.subscription ? 1 : 0);
            values.put("bundle_start_date", bundle.bundleStartDate);
            values.put("issues_limit", bundle.issuesLimit);
            values.put("prepaid_issues_expired_after", bundle.prepaidIssuesExpiredAfter != null ? bundle.prepaidIssuesExpiredAfter : "");
            values.put("itunes_product_id", bundle.itunesProductId);
            db.insert("bundles", null, values);
            for (NewspaperBundleInfo info : bundle.getNewspapersBundleInfo()) {
                ContentValues link = new ContentValues();
                link.put("service_id", bundle.serviceId);
                link.put("cid", info.getPublicationId());
                link.put("bundle_id", bundle.id);
                link.put("price", (int) info.getProgress());
                link.put("apply_to_sections", info.getSelected() ? 1 : 0);
                link.put("is_exclude", info.getAvailable() ? 1 : 0);
                link.put("issue_date", info.getDate() != null ? dateFormat.format(info.getDate()) : null);
                link.put("issue_weekdays", info.getDay() != null ? info.getDay().name() : "");
                db.insert("newspapers_to_bundles", null, link);
            }
        }
    }
}
