package com.evsanor.pressreader.android.core.catalog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import app.util.DateFormats;

/**
 * A bundle product of the older bundle catalog (BundleCatalog): one bundle element of the
 * get-bundles reply, kept in the bundles table, with the titles it covers (its cids items) and
 * whether the user has bought it (set from the user's active bundles; not stored).
 */
public class Bundle {
    public long serviceId;
    public String id;
    public String name;
    public int productType;
    public String issueDateFrom;
    public String issueDateTo;
    public boolean flexible;
    public boolean renewable;
    public boolean renewableInAppStore;
    public boolean subscription;
    public String bundleStartDate;
    public int issuesLimit;
    public String prepaidIssuesExpiredAfter;
    public String itunesProductId;
    private boolean purchased;
    private ArrayList<PurchasedBundleCid> purchasedFlexibleCids = new ArrayList<>();
    private ArrayList<NewspaperBundleInfo> newspapersBundleInfo = new ArrayList<>();

    /** A bundle element's attributes (the names the bundle catalog's other reader of get-bundles uses). */
    public static Bundle create(long serviceId, Attributes attributes) {
        Bundle bundle = new Bundle();
        bundle.serviceId = serviceId;
        bundle.id = attributes.getValue("product-id");
        bundle.name = attributes.getValue("product-name");
        bundle.productType = DateFormats.parseIntOr(10, 0, attributes.getValue("product-type"));
        bundle.issueDateFrom = attributes.getValue("issue-date-from");
        bundle.issueDateTo = attributes.getValue("issue-date-to");
        bundle.flexible = DateFormats.parseBoolean(attributes.getValue("is-flexible"));
        bundle.renewable = DateFormats.parseBoolean(attributes.getValue("is-renewable"));
        bundle.renewableInAppStore = DateFormats.parseBoolean(attributes.getValue("is-renewable-in-appstore"));
        bundle.subscription = DateFormats.parseBoolean(attributes.getValue("is-subscription"));
        bundle.bundleStartDate = attributes.getValue("bundle-start-date");
        bundle.issuesLimit = DateFormats.parseIntOr(10, 0, attributes.getValue("issues-limit"));
        bundle.prepaidIssuesExpiredAfter = attributes.getValue("prepaid-issues-expired-after");
        bundle.itunesProductId = attributes.getValue("itunes-product-id");
        return bundle;
    }

    /** The service's stored bundles (without their titles); empty when no database is open. */
    public static ArrayList<Bundle> getBundles(long serviceId) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        SQLiteDatabase db = DataStorageHelper.getDatabase();
        if (db == null) {
            return bundles;
        }
        Cursor c = db.rawQuery("SELECT * FROM bundles WHERE service_id=?", new String[]{String.valueOf(serviceId)});
        try {
            while (c.moveToNext()) {
                Bundle bundle = new Bundle();
                bundle.serviceId = serviceId;
                bundle.id = c.getString(c.getColumnIndexOrThrow("product_id"));
                bundle.name = c.getString(c.getColumnIndexOrThrow("product_name"));
                bundle.productType = c.getInt(c.getColumnIndexOrThrow("product_type"));
                bundle.issueDateFrom = c.getString(c.getColumnIndexOrThrow("issue_date_from"));
                bundle.issueDateTo = c.getString(c.getColumnIndexOrThrow("issue_date_to"));
                bundle.flexible = c.getInt(c.getColumnIndexOrThrow("is_flexible")) != 0;
                bundle.renewable = c.getInt(c.getColumnIndexOrThrow("is_renewable")) != 0;
                bundle.renewableInAppStore = c.getInt(c.getColumnIndexOrThrow("is_renewable_in_appstore")) != 0;
                bundle.subscription = c.getInt(c.getColumnIndexOrThrow("is_subscription")) != 0;
                bundle.bundleStartDate = c.getString(c.getColumnIndexOrThrow("bundle_start_date"));
                bundle.issuesLimit = c.getInt(c.getColumnIndexOrThrow("issues_limit"));
                bundle.prepaidIssuesExpiredAfter = c.getString(c.getColumnIndexOrThrow("prepaid_issues_expired_after"));
                bundle.itunesProductId = c.getString(c.getColumnIndexOrThrow("itunes_product_id"));
                bundles.add(bundle);
            }
        } finally {
            c.close();
        }
        return bundles;
    }

    public String getId() {
        return id;
    }

    public String getItunesProductId() {
        return itunesProductId;
    }

    public boolean isFlexible() {
        return flexible;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setIsPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /** The titles the user's purchase of this flexible bundle covers. */
    public ArrayList<PurchasedBundleCid> getPurchasedFlexibleCids() {
        return purchasedFlexibleCids;
    }

    public void setPurchasedFlexibleCids(ArrayList<PurchasedBundleCid> cids) {
        purchasedFlexibleCids = cids;
    }

    public ArrayList<NewspaperBundleInfo> getNewspapersBundleInfo() {
        return newspapersBundleInfo;
    }

    public void setNewspapersBundleInfo(ArrayList<NewspaperBundleInfo> infos) {
        newspapersBundleInfo = infos;
    }
}
