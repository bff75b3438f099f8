package app.analytics3

/**
 * Analytics of adgets and gifted-issue videos. CompositeAnalyticsTracker hands these events only to the trackers that
 * implement this interface; every event has an empty default.
 */
interface AdgetAnalyticsTracker {

    fun onAdgetEvent(categoryId: Long, command: String?) {}

    fun onAdgetClick(position: String?) {}

    fun trackGiftedIssueVideoPlayed(duration: Long, video: String) {}

    fun trackGiftedIssueAdget(video: String) {}
}
