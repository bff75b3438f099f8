package app.subscription;

import app.analytics3.CompositeAnalyticsTracker;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.landalix.IssuesFetcher;
import app.purchase.PurchaseRequester;
import app.ui2.ResourceStrings;
import billing.BillingManager;

import javax.inject.Provider;

/**
 * Builds a new PaymentViewModel on every get(), asking each provider again (the payment flow
 * provider too, so each view model gets its own flow). The providers are read in the view model's
 * parameter order; a provider giving another type fails here with ClassCastException.
 */
public final class PaymentViewModelFactory implements Provider {
    public final Provider issuesFetcherProvider;
    public final Provider billingProvider;
    public final Provider configProvider;
    public final Provider purchaseRequesterProvider;
    public final Provider resourcesProvider;
    public final Provider readerSettingsProvider;
    public final Provider paymentFlowProvider;
    public final Provider analyticsTrackerProvider;

    public PaymentViewModelFactory(Provider issuesFetcherProvider, Provider billingProvider, Provider configProvider,
                                   Provider purchaseRequesterProvider, Provider resourcesProvider, Provider readerSettingsProvider,
                                   Provider paymentFlowProvider, Provider analyticsTrackerProvider) {
        this.issuesFetcherProvider = issuesFetcherProvider;
        this.billingProvider = billingProvider;
        this.configProvider = configProvider;
        this.purchaseRequesterProvider = purchaseRequesterProvider;
        this.resourcesProvider = resourcesProvider;
        this.readerSettingsProvider = readerSettingsProvider;
        this.paymentFlowProvider = paymentFlowProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public final Object get() {
        return new PaymentViewModel(
                (IssuesFetcher) this.issuesFetcherProvider.get(),
                (BillingManager) this.billingProvider.get(),
                (AppConfig) this.configProvider.get(),
                (PurchaseRequester) this.purchaseRequesterProvider.get(),
                (ResourceStrings) this.resourcesProvider.get(),
                (ReaderSettings) this.readerSettingsProvider.get(),
                (PaymentFlow) this.paymentFlowProvider.get(),
                (CompositeAnalyticsTracker) this.analyticsTrackerProvider.get());
    }
}
