package app.util;

import android.util.SparseArray;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;

/**
 * The trial check's zipped result (TrialPresenter.load, read by TrialEligibilityConsumer): the
 * localized prices of the plans, the server's eligibility answer, the service's subscription plans
 * and whether the account would get unlimited access.
 */
public final class EligibilityBundle {
    public final SparseArray<String> prices;
    public final TrialEligibilityResponse response;
    public final List<Subscription> subscriptions;
    public final Boolean unlimited;

    public EligibilityBundle(SparseArray<String> prices, TrialEligibilityResponse response,
                             List<Subscription> subscriptions, Boolean unlimited) {
        this.prices = prices;
        this.response = response;
        this.subscriptions = subscriptions;
        this.unlimited = unlimited;
    }
}
