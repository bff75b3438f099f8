package app.subscription;

import app.data.TrialEligibilityRequests;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.landalix.ProfileRepository;
import app.landalix.SubscriptionRepository;
import billing.BillingManager;
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager;

import javax.inject.Provider;

/**
 * Builds a new PaymentFlow on every get(), asking each provider again. The providers are read in
 * the flow's parameter order; a provider giving another type fails here with ClassCastException.
 */
public final class PaymentModelFactory implements Provider {
    public final Provider bundlesProvider;
    public final Provider subscriptionRepositoryProvider;
    public final Provider trialEligibilityProvider;
    public final Provider billingProvider;
    public final Provider configProvider;
    public final Provider profileRepositoryProvider;
    public final Provider readerSettingsProvider;

    public PaymentModelFactory(Provider bundlesProvider, Provider subscriptionRepositoryProvider, Provider trialEligibilityProvider,
                               Provider billingProvider, Provider configProvider, Provider profileRepositoryProvider,
                               Provider readerSettingsProvider) {
        this.bundlesProvider = bundlesProvider;
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        this.trialEligibilityProvider = trialEligibilityProvider;
        this.billingProvider = billingProvider;
        this.configProvider = configProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.readerSettingsProvider = readerSettingsProvider;
    }

    @Override
    public final Object get() {
        return new PaymentFlow(
                (BundleSyncManager) this.bundlesProvider.get(),
                (SubscriptionRepository) this.subscriptionRepositoryProvider.get(),
                (TrialEligibilityRequests) this.trialEligibilityProvider.get(),
                (BillingManager) this.billingProvider.get(),
                (AppConfig) this.configProvider.get(),
                (ProfileRepository) this.profileRepositoryProvider.get(),
                (ReaderSettings) this.readerSettingsProvider.get());
    }
}
