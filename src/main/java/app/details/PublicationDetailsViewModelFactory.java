/*
 * Builds a new PublicationDetailsViewModel on each get call. It pulls one dependency from each of
 * its nine stored providers and creates an IssueInfoItemMapper and a DownloadRequests afresh.
 * Field names do not match what each provider yields; the casts in get show the real types, for
 * example configProvider yields an ArchiveIssuesHolder.
 */
package app.details;

import app.categories.CategoryFlows;
import app.config.LibraryItemStatusResolver;
import app.config.RemoteConfigProvider;
import app.device.AppConfig;
import app.di.AppComponent;
import app.di.DependencyProvider;
import app.di.ReadingFactory;
import app.di.StoreFactory;
import app.factory2.ArchiveIssuesHolder;
import app.factory2.DelegatingProvider;
import app.factory2.DownloadRequests;
import app.factory2.LatestIssuesHolder;
import mappers.IssueInfoItemMapper;
import app.article3.ProviderFactory;
import repository.RepositoryHolder;
import repository.RepositoryWrapper;
import app.session.SessionCallbacks;

import com.evsanor.pressreader.android.core.ServicesCache;

public final class PublicationDetailsViewModelFactory implements javax.inject.Provider {
    public final DelegatingProvider configProvider;
    public final AppComponent.CoreProvider catalogProvider;
    public final ReadingFactory subscriptionProvider;
    public final StoreFactory issueProvider;
    public final javax.inject.Provider<CategoryFlows> repositoryProvider;
    public final RemoteConfigProvider navigatorProvider;
    public final AppComponent.AnalyticsProvider analyticsProvider;
    public final ProviderFactory contextProvider;
    public final DependencyProvider purchaseProvider;

    /**
     * Parameter order differs from field order: the second argument is stored as contextProvider
     * and the fourth as purchaseProvider, so callers must pass them in this parameter order.
     */
    public PublicationDetailsViewModelFactory(DelegatingProvider delegatingProvider, ProviderFactory providerFactory, AppComponent.CoreProvider coreProvider, DependencyProvider dependencyProvider, ReadingFactory readingFactory, StoreFactory storeFactory, javax.inject.Provider provider, RemoteConfigProvider remoteConfigProvider, AppComponent.AnalyticsProvider analyticsProvider) {
        this.configProvider = delegatingProvider;
        this.contextProvider = providerFactory;
        this.catalogProvider = coreProvider;
        this.purchaseProvider = dependencyProvider;
        this.subscriptionProvider = readingFactory;
        this.issueProvider = storeFactory;
        this.repositoryProvider = provider;
        this.navigatorProvider = remoteConfigProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        // Every provider's get is called on each invocation, and a provider that returns a value
        // of another type fails its cast with ClassCastException. Each call returns a distinct
        // view model instance, and repositoryProvider's value is passed without a cast.
        return new PublicationDetailsViewModel((ArchiveIssuesHolder) this.configProvider.get(), (LatestIssuesHolder) this.contextProvider.get(), new IssueInfoItemMapper(9), (ServicesCache) this.catalogProvider.get(), (SessionCallbacks) this.purchaseProvider.get(), (RepositoryHolder) this.subscriptionProvider.get(), (RepositoryWrapper) this.issueProvider.get(), new DownloadRequests(), this.repositoryProvider.get(), (LibraryItemStatusResolver) this.navigatorProvider.get(), (AppConfig) this.analyticsProvider.get());
    }
}
