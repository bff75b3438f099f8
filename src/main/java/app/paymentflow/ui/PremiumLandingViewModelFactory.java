package app.paymentflow.ui;

import app.analytics3.CompositeAnalyticsTracker;
import app.database.NewspaperDao;
import app.device.AppConfig;
import app.landalix.IssuesFetcher;
import app.purchase.PurchaseRequester;
import app.subscription.PaymentFlow;
import app.ui2.ResourceStrings;
import billing.BillingManager;
import com.evsanor.pressreader.android.core.ServicesCache;

import javax.inject.Provider;

/**
 * Builds a new PremiumLandingViewModel on every get(), asking each provider again (the payment
 * flow provider too). The providers are read in the view model's parameter order; a provider giving
 * another type fails here with ClassCastException.
 */
public final class PremiumLandingViewModelFactory implements Provider {
    public final Provider issuesFetcherProvider;
    public final Provider billingProvider;
    public final Provider configProvider;
    public final Provider purchaseRequesterProvider;
    public final Provider resourcesProvider;
    public final Provider analyticsTrackerProvider;
    public final Provider serviceManagerProvider;
    public final Provider newspaperDaoProvider;
    public final Provider paymentFlowProvider;

    public PremiumLandingViewModelFactory(Provider issuesFetcherProvider, Provider billingProvider, Provider configProvider,
                                          Provider purchaseRequesterProvider, Provider resourcesProvider,
                                          Provider analyticsTrackerProvider, Provider serviceManagerProvider,
                                          Provider newspaperDaoProvider, Provider paymentFlowProvider) {
        this.issuesFetcherProvider = issuesFetcherProvider;
        this.billingProvider = billingProvider;
        this.configProvider = configProvider;
        this.purchaseRequesterProvider = purchaseRequesterProvider;
        this.resourcesProvider = resourcesProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.newspaperDaoProvider = newspaperDaoProvider;
        this.paymentFlowProvider = paymentFlowProvider;
    }

    @Override
    public final Object get() {
        return new PremiumLandingViewModel(
                (IssuesFetcher) this.issuesFetcherProvider.get(),
                (BillingManager) this.billingProvider.get(),
                (AppConfig) this.configProvider.get(),
                (PurchaseRequester) this.purchaseRequesterProvider.get(),
                (ResourceStrings) this.resourcesProvider.get(),
                (CompositeAnalyticsTracker) this.analyticsTrackerProvider.get(),
                (ServicesCache) this.serviceManagerProvider.get(),
                (NewspaperDao) this.newspaperDaoProvider.get(),
                (PaymentFlow) this.paymentFlowProvider.get());
    }
}
