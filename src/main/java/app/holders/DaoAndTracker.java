package app.holders;

/**
 * Hands the catalog DAO (a NewspaperDao) and the analytics tracker (a CompositeAnalyticsTracker)
 * to the catalog lookup and favourite tasks.
 */
public final class DaoAndTracker {
    public final Object dao;
    public final Object tracker;

    public DaoAndTracker(Object dao, Object tracker) {
        this.dao = dao;
        this.tracker = tracker;
    }
}
