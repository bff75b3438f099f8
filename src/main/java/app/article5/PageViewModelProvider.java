/*
 * Injection provider that builds a new ArticleViewModel on each get() and asks all four injected
 * providers again every time. The session, analytics, subscription and cache providers are read in
 * that order. Their values are cast to the services cache, analytics tracker, view factory and
 * translation manager. Those four then become the view model's constructor arguments.
 */
package app.article5;

import ads.view.ViewFactory;

import app.analytics3.CompositeAnalyticsTracker;
import app.di2.AppServices;
import app.translation.AutoTranslationManager;

import com.evsanor.pressreader.android.core.ServicesCache;

public final class PageViewModelProvider implements javax.inject.Provider {
    public final AppServices.SessionProvider contextProvider;
    public final AppServices.AnalyticsProvider repositoryProvider;
    public final AppServices.SubscriptionProvider statsProvider;
    public final AppServices.CacheProvider queryProvider;

    public PageViewModelProvider(AppServices.SessionProvider sessionProvider, AppServices.AnalyticsProvider analyticsProvider, AppServices.SubscriptionProvider subscriptionProvider, AppServices.CacheProvider cacheProvider) {
        this.contextProvider = sessionProvider;
        this.repositoryProvider = analyticsProvider;
        this.statsProvider = subscriptionProvider;
        this.queryProvider = cacheProvider;
    }

    @Override // javax.inject.Provider
    public final Object get() {
        // The casts are unchecked. A provider that yields another type fails with
        // ClassCastException here.
        return new ArticleViewModel((ServicesCache) this.contextProvider.get(), (CompositeAnalyticsTracker) this.repositoryProvider.get(), (ViewFactory) this.statsProvider.get(), (AutoTranslationManager) this.queryProvider.get());
    }
}
