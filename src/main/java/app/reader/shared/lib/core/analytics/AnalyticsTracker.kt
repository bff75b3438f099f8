package app.reader.shared.lib.core.analytics

import android.app.Activity
import app.analytics3.CompositeAnalyticsTracker
import app.library.LibraryItem

/**
 * The reader's analytics: hands its events on to the app's trackers.
 */
class AnalyticsTracker(private val trackers: CompositeAnalyticsTracker) {

    /** An issue or document was opened in the reader. */
    fun onIssueOpened(activity: Activity, item: LibraryItem) {
        trackers.onIssueOpened(item)
    }
}
