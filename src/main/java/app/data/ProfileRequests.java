package app.data;

import io.reactivex.internal.functions.ObjectHelper;
import app.bundles.BundleStatus;

import com.google.gson.annotations.Expose;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import logging.Logger;

import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

public final class ProfileRequests {

    public static io.reactivex.Single getLibraryProfile(Service service) {

        var request = new RestRequest(service, "user/library/profile");
        // The profile response may be served from cache.
        request.useCache = true;

        var mapped = new SingleMap<>(request.get(), json -> new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, ProfileRequests.ExternalIdPayload.class));
        // Falls back to an empty payload when the request fails.
        var map = mapped.onErrorReturnItem(new ProfileRequests.ExternalIdPayload());
        return map;
    }

    public static app.ui2.SubscriptionInfo getSubscriptionStatus(Service service) {
        var sub = new app.ui2.SubscriptionInfo();
        var request = new ApiRequest("get-subscription-status", false);
        try {
            // Both listeners are attached before the request runs so the response parse fills sub.
            request.responseElement.getChild("account-status").setStartElementListener(new SubscriptionXmlListener(sub));
            request.responseElement.getChild("bundles").getChild("bundle").setStartElementListener(new BundleBalanceListener(sub));
            request.executeRequest(service, null, 3000, 30000);
            // The trial state and the event are only updated when the request completes without
            // throwing.
            service.trialState = sub;

            app.bus.EventBus.instance.post(new app.events.UserSubscriptionLoadedEvent(service, sub));
            return sub;
        } catch (Throwable e) {
            Logger.log(e);
            return null;
        }
    }

    public static ObservableSubscribeOn createScheduledRequest(Service service) {
        var emitter = new ObservableCreate<>(new app.callbacks4.ConsumerDispatcher2(21, service));
        var scheduler = Schedulers.io();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        return new ObservableSubscribeOn<>(emitter, scheduler);
    }

    /**
     * Reloads the user's profile on the service after a sign-in (its subscription status, which
     * also updates the service's trial state and posts UserSubscriptionLoadedEvent).
     */
    public static io.reactivex.Single refresh(Service service) {
        return getSubscriptionStatusAsync(service);
    }

    public static io.reactivex.Single getSubscriptionStatusAsync(Service service) {
        // The blocking call is deferred and run on the IO scheduler.
        var source = new SingleFromCallable<>(() -> getSubscriptionStatus(service));
        var on = source.subscribeOn(Schedulers.io());
        return on;
    }

    /**
     * The product ids the user holds on the service: those of the subscription's bundles that are
     * still running. Empty when the status can't be read. Read on the io scheduler.
     */
    public static io.reactivex.Maybe<java.util.List<String>> getPurchasedSkus(Service service) {
        return io.reactivex.Maybe.fromCallable(() -> {
            app.ui2.SubscriptionInfo info = getSubscriptionStatus(service);
            if (info == null) {
                return null;
            }
            java.util.List<String> skus = new java.util.ArrayList<>();
            long now = System.currentTimeMillis();
            for (Object element : info.subscriptions) {
                BundleStatus bundle = (BundleStatus) element;
                if (bundle.endDate > now) {
                    skus.add(bundle.productId);
                }
            }
            return skus;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The signed-in user's profile on the service: the subscription status read on the io
     * scheduler. Empty when the status can't be read.
     */
    public static io.reactivex.Maybe<UserProfile> getUserProfile(Service service) {
        return io.reactivex.Maybe.fromCallable(() -> {
            app.ui2.SubscriptionInfo info = getSubscriptionStatus(service);
            return info == null ? null : new UserProfile(service, info);
        }).subscribeOn(Schedulers.io());
    }

    /** The subscription status of the service as a Single (fails when the status can't be read). */
    public static io.reactivex.Single<app.ui2.SubscriptionInfo> getSubscriptions(Service service) {
        return io.reactivex.Single.<app.ui2.SubscriptionInfo>fromCallable(() -> getSubscriptionStatus(service)).subscribeOn(Schedulers.io());
    }

    /** A user's profile: whether the account is anonymous, and the products it holds. */
    public static final class UserProfile {
        public final Service service;
        public final app.ui2.SubscriptionInfo subscription;

        public UserProfile(Service service, app.ui2.SubscriptionInfo subscription) {
            this.service = service;
            this.subscription = subscription;
        }

        public boolean isAnonymous() {
            return service == null || service.isAnonymous();
        }

        /** The held product with that id, or null. */
        public BundleStatus findProduct(String productId) {
            for (Object element : subscription.subscriptions) {
                BundleStatus bundle = (BundleStatus) element;
                if (productId != null && productId.equals(bundle.productId)) {
                    return bundle;
                }
            }
            return null;
        }
    }

    public static final class ExternalIdPayload {

        @Expose
        public String externalId;
    }
}
