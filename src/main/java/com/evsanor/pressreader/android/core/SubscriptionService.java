package com.evsanor.pressreader.android.core;

import app.subscriptions.SubscriptionManager;

import subscription.AutoDeliverySubscription;

/**
 * The auto-delivery subscriptions of the order screens, kept by the subscriptions manager.
 */
public final class SubscriptionService {

    /** Told on the main thread whether a subscription change went through. */
    public interface Callback {
        void onSuccess();

        void onError(String error);
    }

    private SubscriptionService() {
    }

    /**
     * Removes the subscription of cid on service (with its supplements when deleteSupplements is
     * set) and, when doCreate is set, orders it again (with supplements when createSupplements is
     * set). The manager always keeps the parent when supplements go, so keepParent asks for
     * nothing more.
     */
    public static void updateSubscription(String cid, boolean deleteSupplements, boolean keepParent, boolean doCreate,
                                          boolean createSupplements, Service service, final Callback callback) {
        SubscriptionManager.manageSubscription(service, cid, new SubscriptionManager.ManageSubscriptionCallback() {
            @Override
            public void onFailure(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        }, deleteSupplements, doCreate, createSupplements);
    }

    /** The stored subscription of cid on service, or null. */
    public static AutoDeliverySubscription getSubscription(String cid, Service service) {
        return SubscriptionManager.findSubscription(service, cid);
    }

    /** Reads the subscriptions from the server into the local table; blocks until done. */
    public static void loadSubscriptionsFromServer() {
        SubscriptionManager.fetchSubscriptions().blockingGet();
    }
}
