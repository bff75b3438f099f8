/*
 * Writes auto-delivery subscriptions into the subscriptions table and starts refreshes of it.
 * saveSubscriptions inserts a whole list inside one transaction. refresh schedules
 * SubscriptionManager.fetchSubscriptions either immediately or after a delay.
 */
package app.subscriptions;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseQueries;
import app.ui2.DatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;

import logging.Logger;

import subscription.AutoDeliverySubscription;

public final class SubscriptionStore extends DatabaseQueries {
    public final DatabaseHelper databaseHelper;

    public SubscriptionStore(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public final void saveSubscriptions(ArrayList subscriptions) {
        SQLiteDatabase database = this.databaseHelper.getDatabase();
        try {
            try {
                database.beginTransaction();
                // A single ContentValues is reused for every row and cleared first each time, so
                // no value carries over from the previous subscription.
                ContentValues contentValues = new ContentValues();
                Iterator it = subscriptions.iterator();
                while (it.hasNext()) {
                    AutoDeliverySubscription autoDeliverySubscription = (AutoDeliverySubscription) it.next();
                    contentValues.clear();
                    contentValues.put("id", Long.valueOf(autoDeliverySubscription.subscriptionId));
                    contentValues.put("service_name", autoDeliverySubscription.serviceName);
                    contentValues.put("cid", autoDeliverySubscription.cid);
                    contentValues.put("title", autoDeliverySubscription.title);
                    contentValues.put("country", autoDeliverySubscription.country);
                    contentValues.put("language", autoDeliverySubscription.language);
                    // insert reports a failure by returning -1 rather than throwing, so a failed
                    // row is skipped and the others still commit.
                    database.insert("subscriptions", null, contentValues);
                }
                // Reached only if the loop finished without an exception; otherwise the flag stays
                // unset and endTransaction rolls back every row of this call.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException(e);
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reloads every service's subscriptions from the server in the background (SubscriptionManager.fetchSubscriptions),
     * after the delay in milliseconds when it is positive, at once otherwise (the library passes -1 after a change).
     */
    public final void refresh(long delay) {
        io.reactivex.Single refresh = SubscriptionManager.fetchSubscriptions();
        (delay > 0 ? refresh.delaySubscription(delay, java.util.concurrent.TimeUnit.MILLISECONDS) : refresh).subscribe();
    }
}
