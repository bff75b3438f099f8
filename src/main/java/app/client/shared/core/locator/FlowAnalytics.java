package app.client.shared.core.locator;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.analytics3.CompositeAnalyticsTracker;
import app.client.shared.core.data.tracking.events.FeedSource;

/** The flow's screens and searches, reported to the app's analytics under their paths. */
public class FlowAnalytics {
    public final CompositeAnalyticsTracker tracker;

    public FlowAnalytics(CompositeAnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    /** The bookmarks screen of the selected collection. */
    public void trackBookmarks(Activity activity, Collection collection) {
        if (collection != null) {
            tracker.onCollectionOpened(host(activity), collection);
        }
    }

    /** The For you feed. */
    public void trackHomeFeed(Activity activity) {
        tracker.onFragmentHidden(host(activity));
    }

    /** A search run in the flow, with the feed it was started from. */
    public void trackSearch(Activity activity, String query, FeedSource source) {
        tracker.trackSearch(activity, source.name(), query);
    }

    private static FragmentActivity host(Activity activity) {
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }
}
