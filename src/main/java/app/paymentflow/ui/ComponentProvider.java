/*
 * A javax.inject.Provider that builds a new PremiumLandingViewModel each time get() is called,
 * drawing on nine injected providers. The constructor only stores the providers. Each one is asked
 * for its value when get() runs, so every view model receives whatever instances those providers
 * return at that moment.
 */
package app.paymentflow.ui;

import app.analytics3.CompositeAnalyticsTracker;
import billing.BillingManager;
import app.database.NewspaperDao;
import app.device.AppConfig;
import app.di.CatalogDatabaseFactory;
import app.landalix.IssuesFetcher;
import app.modules.PaymentFlowModule;
import app.purchase.PurchaseRequester;
import app.subscription.PaymentFlow;
import app.subscription.ProviderFactory;
import app.ui2.ResourceStrings;

import com.evsanor.pressreader.android.core.ServicesCache;

public final class ComponentProvider implements javax.inject.Provider {
    public final PaymentFlowModule.SourceProvider widgetProvider;
    public final CatalogDatabaseFactory chainerProvider;
    public final PaymentFlowModule.ConfigProvider readerProvider;
    public final javax.inject.Provider<PurchaseRequester> proxyProvider;
    public final PaymentFlowModule.ApiProvider protocolProvider;
    public final PaymentFlowModule.ManagerProvider providerProvider;
    public final PaymentFlowModule.CoreProvider factoryProvider;
    public final PaymentFlowModule.SessionProvider facadeProvider;
    public final ProviderFactory adapterProvider;

    /**
     * The raw provider argument is kept as a Provider of PurchaseRequester without any check. Its
     * values are only checked when get() passes them on.
     */
    public ComponentProvider(PaymentFlowModule.SourceProvider sourceProvider, CatalogDatabaseFactory catalogDatabaseFactory, PaymentFlowModule.ConfigProvider configProvider, javax.inject.Provider provider, PaymentFlowModule.ApiProvider apiProvider, PaymentFlowModule.ManagerProvider managerProvider, PaymentFlowModule.CoreProvider coreProvider, PaymentFlowModule.SessionProvider sessionProvider, ProviderFactory providerFactory) {
        this.widgetProvider = sourceProvider;
        this.chainerProvider = catalogDatabaseFactory;
        this.readerProvider = configProvider;
        this.proxyProvider = provider;
        this.protocolProvider = apiProvider;
        this.providerProvider = managerProvider;
        this.factoryProvider = coreProvider;
        this.facadeProvider = sessionProvider;
        this.adapterProvider = providerFactory;
    }

    @Override
    public final Object get() {
        // Arguments go in the order the view model's constructor takes them. Every value except
        // the PurchaseRequester is cast from the provider's result, so a provider returning
        // another type fails here with a ClassCastException.
        return new PremiumLandingViewModel((IssuesFetcher) this.widgetProvider.get(), (BillingManager) this.chainerProvider.get(), (AppConfig) this.readerProvider.get(), this.proxyProvider.get(), (ResourceStrings) this.protocolProvider.get(), (CompositeAnalyticsTracker) this.providerProvider.get(), (ServicesCache) this.factoryProvider.get(), (NewspaperDao) this.facadeProvider.get(), (PaymentFlow) this.adapterProvider.get());
    }
}
