package app.analytics3

/**
 * Analytics of the Android Auto screens. CompositeAnalyticsTracker hands these events only to the trackers that
 * implement this interface; every event has an empty default.
 */
interface AndroidAutoAnalyticsTracker {

    fun onAndroidAutoEvent(name: String?) {}

    fun onAndroidAutoStarted() {}

    fun onAndroidAutoScreenViewed(screenName: String) {}

    fun onAndroidAutoStopped() {}

    fun onAndroidAutoResumed() {}
}
