package com.evsanor.pressreader.android.core;

import android.util.SparseArray;

import com.evsanor.pressreader.android.core.catalog.IssueDate;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.util.LinkedList;
import java.util.List;

import app.favorites.FavoritesService;
import app.ui2.OrderHelper;
import app.ui2.SubscriptionInfo;

/**
 * The order screens' state and the requests behind them: the services a title can be ordered
 * with, its favourite flag, and the results of a purchase.
 */
public final class OrderService {

    /** What the order screen has chosen: the title, the service, the issue and the options. */
    public static final class OrderState {
        public String cid;
        public Service service;
        public IssueDate issueDate;
        public RemainingIssues remainingIssues;
        public boolean autoDelivery;
        public boolean includeSupplements;
    }

    /** Told whether a purchase went through. */
    public interface PurchaseListener {
        void onPurchaseCompleted(boolean success);
    }

    /** Told whether a single-issue purchase went through. */
    public interface PurchaseCallback {
        void onResult(boolean success);
    }

    /** Posted on the event bus once an issue of cid has been bought. */
    public static final class IssuePurchased {
        public final String cid;

        public IssuePurchased(String cid) {
            this.cid = cid;
        }
    }

    private OrderService() {
    }

    /**
     * Fills services with the services the user can order newspaper with and picks the one to
     * order with into orderState.service (the order helper's choice: the requested service, then
     * the preference saved for the title, then a qualifying one); the remaining issues of each
     * service go into remainingIssues by service id. Blocks on the status requests.
     */
    public static void loadServices(Publication2 newspaper, Service requested, List<Service> services,
                                    SparseArray<RemainingIssues> remainingIssues, OrderState orderState) {
        OrderHelper.OrderState choice = new OrderHelper.OrderState();
        choice.issueCode = orderState.cid;
        LinkedList<Service> authenticated = new LinkedList<Service>();
        OrderHelper.selectService(newspaper, requested, authenticated, choice);
        services.clear();
        services.addAll(authenticated);
        for (Service service : authenticated) {
            if (service.trialState != null) {
                remainingIssues.put((int) service.getId(), toRemainingIssues(service.trialState));
            }
        }
        orderState.service = choice.service;
        if (choice.service != null && choice.serviceInfo != null) {
            orderState.remainingIssues = toRemainingIssues(choice.serviceInfo);
        }
    }

    /**
     * Marks cid as a favourite on service, or removes the mark; emits the flag the title has
     * afterwards: the asked one once the server took it, the previous one when the request failed.
     */
    public static rx.Observable<Boolean> setFavorite(final String cid, final Service service, final boolean favorite) {
        return rx.Observable.fromCallable(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    new FavoritesService().setFavorite(service, cid, favorite).blockingAwait();
                    return favorite;
                } catch (RuntimeException e) {
                    logging.Logger.e(e);
                    return !favorite;
                }
            }
        });
    }

    /**
     * The issue allowance a subscription status gives: the credits left, and whether a subscription
     * makes the allowance unlimited.
     */
    static RemainingIssues toRemainingIssues(SubscriptionInfo info) {
        RemainingIssues result = new RemainingIssues();
        result.count = info.getRemainingCredits();
        result.subscribed = info.isSubscribed();
        result.unlimited = info.isSubscribed();
        result.active = info.isValid;
        return result;
    }
}
