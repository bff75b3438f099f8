package app.registry;

import app.analytics3.AnalyticsListener;
import app.analytics3.CompositeAnalyticsTracker;
import java.util.Set;
import javax.inject.Provider;

/**
 * Builds the composite analytics tracker from the set of registered trackers. kind is the value
 * AppComponent passes.
 */
public final class PluginRegistryFactory implements Provider<CompositeAnalyticsTracker> {

    public final Provider<? extends Set<?>> trackersProvider;
    public final int kind;

    public PluginRegistryFactory(Provider<? extends Set<?>> trackersProvider, int kind) {
        this.trackersProvider = trackersProvider;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CompositeAnalyticsTracker get() {
        return new CompositeAnalyticsTracker((Set<AnalyticsListener>) trackersProvider.get());
    }
}
