/*
 * Provider that builds a new PaymentViewModel on every get call from eight injected sources. Each
 * call asks each provider for its value at that moment. The PaymentFlow comes from
 * ProviderFactory, which builds a new flow on each call.
 */
package app.subscription;

import app.analytics3.CompositeAnalyticsTracker;
import app.di.CatalogDatabaseFactory;
import app.landalix.IssuesFetcher;
import app.device.ReaderSettings;
import javax.inject.Provider;
import app.injection.AppComponent;
import app.purchase.PurchaseRequester;
import app.ui2.ResourceStrings;

import billing.BillingManager;

public final class ViewModelFactory implements Provider {

    public final AppComponent.SourceProvider sourceProvider;
    public final CatalogDatabaseFactory databaseFactory;
    public final AppComponent.ConfigProvider configProvider;
    public final Provider<PurchaseRequester> purchaseRequesterProvider;
    public final AppComponent.ApiProvider apiProvider;
    public final AppComponent.AccountProvider accountProvider;
    /**
     * Must be a kind 0 ProviderFactory. A kind 1 factory returns a Bootstrapper, and the
     * PaymentFlow cast in get then throws ClassCastException.
     */
    public final ProviderFactory providerFactory;
    public final AppComponent.ManagerProvider managerProvider;

    public ViewModelFactory(AppComponent.SourceProvider sourceProvider, CatalogDatabaseFactory catalogDatabaseFactory,
                            AppComponent.ConfigProvider configProvider, Provider<PurchaseRequester> purchaseRequesterProvider,
                            AppComponent.ApiProvider apiProvider, AppComponent.AccountProvider accountProvider, ProviderFactory providerFactory,
                            AppComponent.ManagerProvider managerProvider) {
        super();
        this.sourceProvider = sourceProvider;
        this.databaseFactory = catalogDatabaseFactory;
        this.configProvider = configProvider;
        this.purchaseRequesterProvider = purchaseRequesterProvider;
        this.apiProvider = apiProvider;
        this.accountProvider = accountProvider;
        this.providerFactory = providerFactory;
        this.managerProvider = managerProvider;
    }

    @Override
    public final Object get() {
        // The app config comes from the source provider's component rather than a get call. The
        // other arguments are get results cast to each constructor parameter's type.
        return new PaymentViewModel(
                this.sourceProvider.component.appConfig(),
                (BillingManager) this.databaseFactory.get(),
                (IssuesFetcher) this.configProvider.get(),
                (PurchaseRequester) this.purchaseRequesterProvider.get(),
                (ResourceStrings) this.apiProvider.get(),
                (ReaderSettings) this.accountProvider.get(),
                (PaymentFlow) this.providerFactory.get(),
                (CompositeAnalyticsTracker) this.managerProvider.get());
    }
}
