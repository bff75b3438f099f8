/*
 * Rebuilds the local subscription table from the server one service at a time and returns the
 * resulting rows. For each service it takes that service's local rows, asks the server for all its
 * subscriptions, and logs any cids that are about to disappear. It then deletes the service's rows
 * and saves the server list. A failed request is logged and, because it comes before the delete,
 * leaves that service's rows as they were while the loop moves on. The final table contents are
 * posted to the main thread and returned.
 */
package app.subscriptions;


import com.evsanor.pressreader.android.core.MainHandler;
import app.article2.ActionRunnable;
import app.data.ApiRequest;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import logging.Logger;

import subscription.AutoDeliverySubscription;

public final class SubscriptionRefreshTask implements Callable {
    @Override // java.util.concurrent.Callable
    public final Object call() {
        MainHandler.init();
        MainHandler.mainHandler.post(new com.braze.ui.inappmessage.SubscriptionsLoadingRunnable(1));
        // A snapshot taken before any change, used only to compare cids for logging.
        ArrayList loadSubscriptions = SubscriptionManager.loadSubscriptions();
        Iterator it = SubscriptionManager.services.getAllServices().iterator();
        while (it.hasNext()) {
            Service service = (Service) it.next();
            try {
                ArrayList localForService = new ArrayList();
                // Null means the query gave no cursor, and it is treated as having no local rows.
                if (loadSubscriptions != null) {
                    Iterator it2 = loadSubscriptions.iterator();
                    while (it2.hasNext()) {
                        AutoDeliverySubscription autoDeliverySubscription = (AutoDeliverySubscription) it2.next();
                        if (autoDeliverySubscription.serviceName.equals(service.getName())) {
                            localForService.add(autoDeliverySubscription);
                        }
                    }
                }
                SubscriptionManager.api.getClass();
                ArrayList serverSubscriptions = new ArrayList();
                ApiRequest apiRequest = new ApiRequest("get-subscriptions", false);
                apiRequest.fallbackContent = "<subscription-type>All</subscription-type>";
                // serverSubscriptions is passed to the listener on each subscription element and
                // is read once the request returns.
                apiRequest.responseElement.getChild("subscription").setStartElementListener(new XmlStartListener(0, service, serverSubscriptions));
                apiRequest.executeRequest(service, null, 3000, 30000);
                Logger.Channel logger = Logger.logger;
                logger.tag("AutoDelivery");
                logger.debug("getSubscriptions: service=%s local cids before refresh=%s, server returned cids=%s", service.getName(), SubscriptionManager.extractCids(localForService), SubscriptionManager.extractCids(serverSubscriptions));
                ArrayList extractCids = SubscriptionManager.extractCids(serverSubscriptions);
                ArrayList removedCids = new ArrayList();
                Iterator it3 = localForService.iterator();
                while (it3.hasNext()) {
                    AutoDeliverySubscription autoDeliverySubscription2 = (AutoDeliverySubscription) it3.next();
                    // Example: local cids [A, B] and server cids [B, C] give removedCids [A]. The
                    // list is only logged; the actual removal comes from the full replace below.
                    if (!extractCids.contains(autoDeliverySubscription2.cid)) {
                        removedCids.add(autoDeliverySubscription2.cid);
                    }
                }
                if (!removedCids.isEmpty()) {
                    Logger.Channel logger2 = Logger.logger;
                    logger2.tag("AutoDelivery");
                    logger2.warn("getSubscriptions: service=%s server response no longer includes previously known subscriptions, they will be removed locally: %s", service.getName(), removedCids);
                }
                // Replaces the locally stored subscriptions of this service with the server's list
                SubscriptionStore subscriptionStore = SubscriptionManager.store;
                // The delete and the save run as separate steps, since only saveSubscriptions uses
                // a transaction. An empty server list therefore leaves the service with no rows.
                subscriptionStore.databaseHelper.getDatabase().delete("subscriptions", "service_name=?", new String[]{service.getName()});
                subscriptionStore.saveSubscriptions(serverSubscriptions);
            } catch (Exception e) {
                Logger.Channel logger3 = Logger.logger;
                logger3.tag("AutoDelivery");
                logger3.exception(e);
            }
        }
        // Reloaded after every service has been processed, so the posted and returned list
        // reflects all the replacements.
        ArrayList loadSubscriptions2 = SubscriptionManager.loadSubscriptions();
        MainHandler.init();
        MainHandler.mainHandler.post(new ActionRunnable(1, loadSubscriptions2));
        // This list becomes the value emitted by the Single from fetchSubscriptions.
        return loadSubscriptions2;
    }
}
