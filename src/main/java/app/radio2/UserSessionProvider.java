/*
 * Builds a new RadioPlayerViewModel on each get() call. It uses the current values of four
 * injected providers: media playback view model, services cache, usage tracker and analytics.
 * Nothing is cached, so every call asks each provider again. The argument order in get() must
 * match the RadioPlayerViewModel constructor.
 */
package app.radio2;

import app.analytics3.CompositeAnalyticsTracker;

import com.evsanor.pressreader.android.core.ServicesCache;

import app.media.core.RadioAppComponents;

import javax.inject.Provider;

import app.media.session.MediaPlaybackViewModel;

import app.stats.UsageTracker;

public final class UserSessionProvider implements Provider {
    public final Provider<MediaPlaybackViewModel> mediaPlaybackViewModelProvider;
    public final RadioAppComponents.ServicesCacheProvider servicesCacheProvider;
    public final RadioAppComponents.UsageTrackerProvider usageTrackerProvider;
    /**
     * Despite its name, this field holds the analytics provider passed as the fourth constructor
     * argument.
     */
    public final RadioAppComponents.AnalyticsProvider componentProvider;

    public UserSessionProvider(Provider provider, RadioAppComponents.ServicesCacheProvider servicesCacheProvider, RadioAppComponents.UsageTrackerProvider usageTrackerProvider, RadioAppComponents.AnalyticsProvider analyticsProvider) {
        this.mediaPlaybackViewModelProvider = provider;
        this.servicesCacheProvider = servicesCacheProvider;
        this.usageTrackerProvider = usageTrackerProvider;
        this.componentProvider = analyticsProvider;
    }

    @Override // providers.Provider
    public final Object get() {
        return new RadioPlayerViewModel(this.mediaPlaybackViewModelProvider.get(), this.servicesCacheProvider.get(), this.usageTrackerProvider.get(), this.componentProvider.get());
    }
}
