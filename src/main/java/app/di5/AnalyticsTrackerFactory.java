package app.di5;

import android.content.Context;
import app.analytics.AnalyticsTracker;
import app.hotspot3.HotspotManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import javax.inject.Provider;

/**
 * Builds a new Firebase AnalyticsTracker on every get().
 */
public final class AnalyticsTrackerFactory implements Provider<AnalyticsTracker> {
    public final Provider<?> contextProvider;
    public final Provider<?> hotspotProvider;

    public AnalyticsTrackerFactory(Provider<?> contextProvider, Provider<?> hotspotProvider) {
        this.contextProvider = contextProvider;
        this.hotspotProvider = hotspotProvider;
    }

    @Override
    public AnalyticsTracker get() {
        return new AnalyticsTracker(FirebaseAnalytics.getInstance((Context) contextProvider.get()), (HotspotManager) hotspotProvider.get());
    }
}
