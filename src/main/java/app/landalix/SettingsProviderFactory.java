/*
 * Dependency-injection provider that builds a new SubscriptionRepository on each get call. It
 * keeps five injected providers and resolves each of them inside get rather than in the
 * constructor. The repository receives a DqDataSource made from the catalog client on the
 * application-wide component held by AppHolder, followed by the subscription cache, trial
 * eligibility requests, response mapper and app config.
 */
package app.landalix;

import app.data.TrialEligibilityRequests;
import app.device.AppConfig;
import app.purchase.InAppRequester;
import app.subscriptions2.SubscriptionCache;
import javax.inject.Provider;
import provider.SubscriptionResponseMapper;

public final class SettingsProviderFactory implements Provider {
    public final Provider<InAppRequester> settingsProvider;
    public final Provider<SubscriptionCache> accountProvider;
    public final Provider<TrialEligibilityRequests> readerProvider;
    public final Provider<SubscriptionResponseMapper> catalogProvider;
    public final Provider<AppConfig> analyticsProvider;

    public SettingsProviderFactory(Provider<InAppRequester> settingsProvider, Provider<SubscriptionCache> accountProvider, Provider<TrialEligibilityRequests> readerProvider, Provider<SubscriptionResponseMapper> catalogProvider, Provider<AppConfig> analyticsProvider) {
        this.settingsProvider = settingsProvider;
        this.accountProvider = accountProvider;
        this.readerProvider = readerProvider;
        this.catalogProvider = catalogProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        InAppRequester settingsProvider = this.settingsProvider.get();
        SubscriptionCache accountProvider = this.accountProvider.get();
        TrialEligibilityRequests readerProvider = this.readerProvider.get();
        SubscriptionResponseMapper catalogProvider = this.catalogProvider.get();
        AppConfig analyticsProvider = this.analyticsProvider.get();
        // AppHolder.component must already be set when get runs, since the catalog client is read
        // from it here; each call makes a fresh data source and a fresh repository.
        return new SubscriptionRepository(new datasource.DqDataSource(app.compose.AppHolder.component.getCatalogClientProvider().get()), accountProvider, readerProvider, catalogProvider, analyticsProvider);
    }
}
