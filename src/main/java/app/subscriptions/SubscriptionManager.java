/*
 * Coordinates auto-delivery subscriptions between a local SQLite table and the server. The static
 * state is built once: a store over the app database, the cache of services, and a BehaviorSubject
 * that starts Idle and is switched to loading during changes. manageSubscription works on a
 * background thread. It deletes any existing subscription for a cid, optionally creates a new one,
 * reloads the table, posts the list to the main thread, and then reports to the caller.
 * fetchSubscriptions wraps SubscriptionRefreshTask in a Single, and the cursor helpers turn table
 * rows into AutoDeliverySubscription objects.
 */
package app.subscriptions;

import io.reactivex.schedulers.Schedulers;
import com.evsanor.pressreader.android.core.MainHandler;
import android.database.Cursor;
import android.os.AsyncTask;


import app.article2.ActionRunnable;
import app.database.DatabaseQueries;
import app.di5.AppContainer;
import app.ui2.Resource;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServicesCache;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.Logger;

import io.reactivex.ObservableSource;


import io.reactivex.subjects.BehaviorSubject;

import subscription.AutoDeliverySubscription;

public final class SubscriptionManager {
    public static final SubscriptionApi api;
    public static final ServicesCache services;
    /**
     * The subject is created with a default value so that getValue in manageSubscription always
     * has a Resource to derive the loading state from.
     */
    public static final BehaviorSubject<Resource<List<AutoDeliverySubscription>>> subscriptionsObservable;
    public static final SubscriptionStore store;

    /**
     * Both methods are invoked from onPostExecute, so on the main thread; onFailure receives the
     * message returned by the background work.
     */
    public interface ManageSubscriptionCallback {
        void onFailure(String message);

        void onSuccess();
    }

    static {
        // Runs on the first use of this class and reads AppContainer's database helper and service
        // manager, so those must be ready by then.
        store = new SubscriptionStore(AppContainer.getInstance().databaseHelper);
        api = new SubscriptionApi();
        services = AppContainer.getInstance().getCoreServiceManager();
        subscriptionsObservable = BehaviorSubject.createDefault(new Resource.Idle<>(false));
    }

    /**
     * Keeps list order and duplicates; it is used for log output and for cid comparisons during
     * refresh.
     */
    public static ArrayList extractCids(ArrayList subscriptions) {
        ArrayList cids = new ArrayList();
        Iterator it = subscriptions.iterator();
        while (it.hasNext()) {
            cids.add(((AutoDeliverySubscription) it.next()).cid);
        }
        return cids;
    }

    /**
     * The server delete happens first. If it throws, the local row is kept and false is returned.
     * A failure of the local delete is only logged, and true is still returned.
     */
    public static boolean deleteLocal(AutoDeliverySubscription autoDeliverySubscription, boolean deleteSupplements, boolean keepParent) {
        String cid = autoDeliverySubscription.cid;
        long id = autoDeliverySubscription.subscriptionId;
        try {
            SubscriptionApi subscriptionApi = api;
            Service serviceByKey = services.getServiceByKey(autoDeliverySubscription.serviceName);
            long subscriptionId = autoDeliverySubscription.subscriptionId;
            String subscriptionCid = autoDeliverySubscription.cid;
            subscriptionApi.getClass();
            SubscriptionApi.deleteSubscription(serviceByKey, subscriptionId, subscriptionCid, deleteSupplements, keepParent);
            SubscriptionStore subscriptionStore = store;
            subscriptionStore.getClass();
            try {
                subscriptionStore.databaseHelper.getDatabase().delete("subscriptions", "id = " + id, null);
            } catch (Exception e) {
                Logger.logException(e);
            }
            if (deleteSupplements) {
                // A full refresh is started only when supplements were deleted; its failure is
                // logged, not reported through the return value.
                fetchSubscriptions().subscribe(result -> { }, error -> Logger.logger.warn("delete: cid=%s refresh failed: %s", cid, error));
            }
            Logger.Channel logger = Logger.logger;
            logger.tag("AutoDelivery");
            logger.debug("delete: cid=%s id=%s succeeded", cid, Long.valueOf(id));
            return true;
        } catch (Exception e2) {
            Logger.Channel logger2 = Logger.logger;
            logger2.tag("AutoDelivery");
            logger2.error(e2, "delete: cid=%s id=%s failed", cid, Long.valueOf(id));
            return false;
        }
    }

    /**
     * Returns the first stored row for the cid and service name, or null when service is null, no
     * row matches, or the query gives no cursor.
     */
    public static AutoDeliverySubscription findSubscription(Service service, String cid) {
        SubscriptionStore subscriptionStore = store;
        Cursor cursor;
        if (service == null) {
            subscriptionStore.getClass();
            cursor = null;
        } else {
            // SQLite matches column names case-insensitively, so CID and SERVICE_NAME find the
            // columns written as cid and service_name.
            cursor = DatabaseQueries.query(subscriptionStore.databaseHelper.getDatabase(), "subscriptions", null, "CID=? AND SERVICE_NAME=?", new String[]{cid, service.getName()}, null);
        }
        ArrayList cursorToList = cursorToList(cursor);
        if (cursorToList == null || cursorToList.isEmpty()) {
            return null;
        }
        return (AutoDeliverySubscription) cursorToList.get(0);
    }

    public static io.reactivex.Single fetchSubscriptions() {
        // Nothing runs until subscription. Each subscription calls the task again on the
        // computation scheduler and emits the reloaded list.
        return new io.reactivex.internal.operators.single.SingleFromCallable(new SubscriptionRefreshTask()).subscribeOn(Schedulers.computation());
    }

    /**
     * A null cursor gives null rather than an empty list, and callers check for both. The finally
     * block closes the cursor even if reading fails.
     */
    public static ArrayList cursorToList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex("id");
            int columnIndex2 = cursor.getColumnIndex("service_name");
            int columnIndex3 = cursor.getColumnIndex("cid");
            int columnIndex4 = cursor.getColumnIndex("title");
            int columnIndex5 = cursor.getColumnIndex("country");
            int columnIndex6 = cursor.getColumnIndex("language");
            ArrayList subscriptions = new ArrayList();
            while (cursor.moveToNext()) {
                // Constructor arguments follow the column order: id, service_name, cid, title,
                // country, language.
                subscriptions.add(new AutoDeliverySubscription(cursor.getLong(columnIndex), cursor.getString(columnIndex2), cursor.getString(columnIndex3), cursor.getString(columnIndex4), cursor.getString(columnIndex5), cursor.getString(columnIndex6)));
            }
            return subscriptions;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads every row across all services, and is null when the query returns no cursor.
     */
    public static ArrayList loadSubscriptions() {
        return cursorToList(DatabaseQueries.query(store.databaseHelper.getDatabase(), "subscriptions", null, null, null, null));
    }

    /**
     * deleteSupplements applies to removing the existing subscription, while createSupplements
     * applies to the new order. doCreate false makes this a pure unsubscribe.
     */
    public static void manageSubscription(Service service, String cid, ManageSubscriptionCallback callback, boolean deleteSupplements, boolean doCreate, boolean createSupplements) {
        new AsyncTask() {
            @Override // android.os.AsyncTask
            public final Object doInBackground(Object[] params) {
                Void[] voids = (Void[]) params;
                // A null service aborts before any state is changed, and the returned text reaches
                // onFailure.
                if (service == null) {
                    Logger.Channel logger = Logger.logger;
                    logger.tag("AutoDelivery");
                    logger.critical("manageSubscriptions: cid=%s called with null service, aborting", cid);
                    return "Service is not available";
                }
                Logger.Channel logger2 = Logger.logger;
                logger2.tag("AutoDelivery");
                logger2.debug("manageSubscriptions: cid=%s service=%s doCreate=%s deleteSupplements=%s createSupplements=%s", cid, service.getName(), Boolean.valueOf(doCreate), Boolean.valueOf(deleteSupplements), Boolean.valueOf(createSupplements));
                MainHandler.init();
                MainHandler.mainHandler.post(new com.braze.ui.inappmessage.SubscriptionsLoadingRunnable(1));
                BehaviorSubject resultSink = SubscriptionManager.subscriptionsObservable;
                Resource resource = (Resource) resultSink.getValue();
                resource.getClass();
                // The shared resource is switched to loading based on its current value, which the
                // default given at creation guarantees is present.
                resultSink.onNext(Resource.Companion.toLoading(resource, 3));
                // Any existing subscription for this cid is removed before a new one is created
                AutoDeliverySubscription existing = SubscriptionManager.findSubscription(service, cid);
                boolean subscribedAfter = false;
                if (existing != null) {
                    // keepParent is always false here. A failed delete is only logged, and
                    // creation still goes ahead.
                    boolean deleted = SubscriptionManager.deleteLocal(existing, deleteSupplements, false);
                    Logger.Channel logger3 = Logger.logger;
                    logger3.tag("AutoDelivery");
                    logger3.debug("manageSubscriptions: cid=%s deleted existing subscription, success=%s", cid, Boolean.valueOf(deleted));
                }
                if (doCreate) {
                    try {
                        SubscriptionManager.api.getClass();
                        // createSubscription swallows exceptions other than ResponseException, so
                        // those count as success. A ResponseException returns its message and
                        // skips the reload and the post below.
                        SubscriptionApi.createSubscription(service, cid, createSupplements);
                        Logger.Channel logger4 = Logger.logger;
                        logger4.tag("AutoDelivery");
                        logger4.debug("manageSubscriptions: cid=%s create request completed", cid);
                    } catch (ResponseException e) {
                        Logger.Channel logger5 = Logger.logger;
                        logger5.tag("AutoDelivery");
                        logger5.error(e, "manageSubscriptions: cid=%s create request failed", cid);
                        return e.getMessage();
                    }
                }
                // The refresh started by createSubscription runs asynchronously, so the new row
                // may not be stored yet; this is why the warning below can fire after a successful
                // create.
                ArrayList loadSubscriptions = SubscriptionManager.loadSubscriptions();
                if (SubscriptionManager.findSubscription(service, cid) != null) {
                    subscribedAfter = true;
                }
                Logger.Channel logger6 = Logger.logger;
                logger6.tag("AutoDelivery");
                logger6.debug("manageSubscriptions: cid=%s finished, isSubscribedAfter=%s (expected=%s)", cid, Boolean.valueOf(subscribedAfter), Boolean.valueOf(doCreate));
                // The warning is only logged; the callback still receives success.
                if (doCreate && !subscribedAfter) {
                    logger6.tag("AutoDelivery");
                    logger6.warn("manageSubscriptions: cid=%s was requested to be subscribed, but is missing locally right after the operation completed", cid);
                }
                MainHandler.init();
                MainHandler.mainHandler.post(new ActionRunnable(1, loadSubscriptions));
                // Null signals success to onPostExecute, while any string is treated as an error
                // message.
                return null;
            }

            @Override // android.os.AsyncTask
            public final void onPostExecute(Object result) {
                String message = (String) result;
                ManageSubscriptionCallback manageSubscriptionCallback = callback;
                if (message == null) {
                    manageSubscriptionCallback.onSuccess();
                } else {
                    manageSubscriptionCallback.onFailure(message);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
