package app.ui2;

import app.bundles.BundleStatus;
import kotlin.collections.CollectionsKt;
import app.di5.AppContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class SubscriptionInfo {
    public String accountId;
    public int status;
    public boolean isValid;
    public boolean hasExpiry;
    public boolean isAutoRenew;
    public Date expiryDate;
    public int deviceLimit;
    public boolean isCancelled;
    public boolean isTrial;
    /** The account status marks the subscription as the initial free trial ("initialFreeTrial" = 1). */
    public boolean isInitialFreeTrial;
    public String token;
    public String productId;
    public String storeName;
    public String email;
    public String currency;
    public String defaultCountry;
    public String region;
    public String language;
    /** The page the account status asks to show for an inactive account (the order's account check opens it in a popup). */
    public String popupUrl;

    public final ArrayList subscriptions = new ArrayList();

    /**
     * The stored country preference wins. defaultCountry, which may be null, is used only when
     * none is saved.
     */
    public final String getCountry() {
        app.device.ReaderSettings settings = AppContainer.getInstance().getUserSettings();
        String string = settings.preferences.getString("subscription_country", null);
        return string == null ? this.defaultCountry : string;
    }

    /**
     * Keeps only bundles with freeTrial set. End dates are not checked here.
     */
    public final ArrayList getActiveSubscriptions() {
        ArrayList source = this.subscriptions;
        ArrayList destination = new ArrayList();
        for (Object element : source) {
            BundleStatus bundle = (BundleStatus) element;
            if (bundle.isFreeTrialBundle()) {
                destination.add(element);
            }
        }
        return destination;
    }

    public final boolean isSubscribed() {
        // Requires status 1, plus either a free-trial bundle or an expiry.
        if (this.status == 1 && (!getActiveSubscriptions().isEmpty() || this.hasExpiry)) {
            Date newExpiryDate = this.expiryDate;
            // When free-trial bundles exist, only their end dates count, as epoch milliseconds.
            // hasExpiry, expiryDate and deviceLimit are then ignored.
            if (!getActiveSubscriptions().isEmpty()) {
                if (this.status == 1) {
                    ArrayList active = getActiveSubscriptions();
                    if (active.isEmpty()) {
                        return false;
                    }
                    Iterator it = active.iterator();
                    while (it.hasNext()) {
                        BundleStatus bundle = (BundleStatus) it.next();
                        if (bundle.endDate > System.currentTimeMillis()) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            // This is reached only with hasExpiry set. The result is true when expiryDate is null
            // or in the future and deviceLimit is nonzero.
            return !this.hasExpiry || (newExpiryDate == null || newExpiryDate.getTime() > System.currentTimeMillis()) && this.deviceLimit != 0;
        }
        return false;
    }

    /**
     * True when any bundle whose endDate is later than now has an equal productId. A null argument
     * matches a null productId.
     */
    public final boolean hasProduct(String productId) {
        long nowTimestamp = new Date().getTime();
        ArrayList source = this.subscriptions;
        ArrayList purchases = new ArrayList();
        for (Object element : source) {
            BundleStatus bundle = (BundleStatus) element;
            if (bundle.endDate > nowTimestamp) {
                purchases.add(element);
            }
        }
        ArrayList productIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(purchases, 10));
        for (BundleStatus bundle : (ArrayList<BundleStatus>) purchases) {
            productIds.add(bundle.productId);
        }
        return productIds.contains(productId);
    }

    /** The subscription's bundles (its BundleStatus entries), as the bundle sync matches them by bundleId. */
    public final java.util.List<BundleStatus> getBundles() {
        return (java.util.List<BundleStatus>) this.subscriptions;
    }

    /** True when the subscription is made of bundles: it lists at least one. */
    public final boolean isBundleSubscription() {
        return !this.subscriptions.isEmpty();
    }

    /** The free credits left on the account (the status's remaining-free-credits, kept in deviceLimit). */
    public final int getRemainingCredits() {
        return this.deviceLimit;
    }

    /** The account holds a subscription (the promo banner hides its trial offer then): as isSubscribed. */
    public final boolean getHasSubscription() {
        return isSubscribed();
    }

    /** The issues the account may still get (its remaining credits), as the order screen counts them. */
    public final int getIssuesRemaining() {
        return getRemainingCredits();
    }

    /** True when the subscription has an expiry date that has passed. */
    public final boolean isExpired() {
        return this.expiryDate != null && this.expiryDate.getTime() < System.currentTimeMillis();
    }
}
