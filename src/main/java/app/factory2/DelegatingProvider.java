/*
 * Provider that builds a new object around whatever its single delegate provider returns. Id 0
 * wraps the result in an ArchiveIssuesHolder, and any other id wraps it in an AnalyticsTracker.
 */
package app.factory2;

import app.analytics3.AnalyticsTracker;
import app.categories.DateSearchRepository;
import app.hotspot3.HotspotManager;

public final class DelegatingProvider implements javax.inject.Provider {
    // Selects which object is built from the delegated provider
    public final int classId;
    public final javax.inject.Provider source;

    public DelegatingProvider(javax.inject.Provider source, int classId) {
        this.classId = classId;
        this.source = source;
    }

    @Override
    public final Object get() {
        // The delegate is queried on each get, so every call yields a new wrapper instance.
        switch (this.classId) {
            case 0:
                return new ArchiveIssuesHolder((DateSearchRepository) this.source.get());
            default:
                return new AnalyticsTracker((HotspotManager) this.source.get());
        }
    }
}
