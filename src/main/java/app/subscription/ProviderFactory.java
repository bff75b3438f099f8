/*
 * Provider whose get builds one of two objects, chosen by kind. The first constructor sets kind 0,
 * so get builds a PaymentFlow; the second sets kind 1, so get builds a Bootstrapper. Both
 * constructors store seven providers in the same fields, so each field's meaning depends on kind.
 * get calls each stored source once per call and creates a new object every time.
 */
package app.subscription;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.evsanor.pressreader.android.core.catalog.bundles.BundlesRepository;

import app.article3.AppInstanceProvider;
import app.bootstrap.Bootstrapper;
import app.catalog.mapping.InstallationsProvider;
import app.landalix.ProfileRepository;
import app.landalix.SubscriptionRepository;
import app.di.CatalogDatabaseFactory;
import app.landalix.IssuesFetcher;
import app.device.ReaderSettings;
import app.handlers.Handler;
import javax.inject.Provider;
import app.injection.AppComponent;
import app.installation.InstallationIdentity;
import app.perf.AppIdProvider;
import app.perf.SessionProviderFactory;
import app.perf.TracerProvider;
import app.config.RemoteConfigProvider;
import app.data.TrialEligibilityRequests;
import app.settings.SettingsStore;
import app.stats.StatsProvider;
import app.tracing.Tracer;

import billing.BillingManager;

public final class ProviderFactory implements Provider {

    public ProviderFactory(AppComponent.BundlesProvider bundlesProvider, Provider subscriptionRepositoryProvider,
                           AppComponent.RepositoryProvider repositoryProvider, CatalogDatabaseFactory catalogDatabaseFactory,
                           AppComponent.ConfigProvider configProvider, Provider profileRepositoryProvider,
                           AppComponent.AccountProvider accountProvider) {
        // Here providerD holds the profile repository provider and providerE the repository
        // provider, which is the reverse of their parameter order.
        this.kind = 0;
        this.providerB = bundlesProvider;
        this.providerC = subscriptionRepositoryProvider;
        this.providerE = repositoryProvider;
        this.providerF = catalogDatabaseFactory;
        this.providerG = configProvider;
        this.providerD = profileRepositoryProvider;
        this.providerH = accountProvider;
    }

    public ProviderFactory(AppInstanceProvider appInstanceProvider, StatsProvider statsProvider,
                           InstallationsProvider installationsProvider, AppIdProvider appIdProvider,
                           RemoteConfigProvider remoteConfigProvider, TracerProvider tracerProvider,
                           SessionProviderFactory sessionProviderFactory) {
        // In this constructor the fields follow the parameter order, from B through H.
        this.kind = 1;
        this.providerB = appInstanceProvider;
        this.providerC = statsProvider;
        this.providerD = installationsProvider;
        this.providerE = appIdProvider;
        this.providerF = remoteConfigProvider;
        this.providerG = tracerProvider;
        this.providerH = sessionProviderFactory;
    }

    @Override
    public final Object get() {
        // Any kind other than 0 takes the Bootstrapper branch.
        switch (kind) {
            case 0:
                BundlesRepository bundlesRepository = (BundlesRepository) ((AppComponent.BundlesProvider) this.providerB).get();
                SubscriptionRepository subscriptionRepository = (SubscriptionRepository) this.providerC.get();
                // This is not a get call: the trial eligibility requests come from the repository
                // provider's component.
                TrialEligibilityRequests trialEligibilityRequests = ((AppComponent.RepositoryProvider) this.providerE).component.trialEligibilityRequests();
                // Each provider's result is cast to the type the PaymentFlow constructor needs, so
                // a provider that returns another type throws ClassCastException here.
                BillingManager billingManager = (BillingManager) ((CatalogDatabaseFactory) this.providerF).get();
                IssuesFetcher issuesFetcher = (IssuesFetcher) ((AppComponent.ConfigProvider) this.providerG).get();
                ProfileRepository profileRepository = (ProfileRepository) this.providerD.get();
                ReaderSettings readerSettings = (ReaderSettings) ((AppComponent.AccountProvider) this.providerH).get();
                // Arguments are passed in this order regardless of the fields' order: bundles,
                // subscriptions, trial eligibility, billing, issues, profile, reader settings.
                return new PaymentFlow(bundlesRepository, subscriptionRepository, trialEligibilityRequests, billingManager, issuesFetcher, profileRepository, readerSettings);
            default:
                SettingsStore settingsStore = (SettingsStore) ((AppInstanceProvider) this.providerB).get();
                Handler handler = (Handler) ((StatsProvider) this.providerC).get();
                InstallationIdentity installationIdentity = (InstallationIdentity) ((InstallationsProvider) this.providerD).get();
                Handler handler2 = (Handler) ((AppIdProvider) this.providerE).get();
                RemoteConfigManager remoteConfigManager = (RemoteConfigManager) ((RemoteConfigProvider) this.providerF).get();
                Tracer tracer = (Tracer) ((TracerProvider) this.providerG).get();
                SessionManager sessionManager = (SessionManager) ((SessionProviderFactory) this.providerH).get();
                // The two Handler arguments come from different providers: the stats provider
                // gives the first and the app id provider gives the second.
                return new Bootstrapper(settingsStore, handler, installationIdentity, handler2, remoteConfigManager, tracer, sessionManager);
        }
    }

    /**
     * Set once by the constructor: 0 for the payment flow, 1 for the bootstrapper.
     */
    public final int kind;
    /**
     * Generic slots whose contents depend on kind, as assigned in each constructor.
     */
    public final Provider providerB;
    public final Provider providerC;
    public final Provider providerD;
    public final Provider providerE;
    public final Provider providerF;
    public final Provider providerG;
    public final Provider providerH;
}
