/*
 * Declares one callback that reports a tracked section being added or removed; either argument may
 * be null.
 */
package app.analytics3

interface TrackingListener {

    fun onTrackingEvent(section: TrackingSection?, change: ChangeType?)

    /**
     * Each section carries its own tracking name, separate from the constant's Kotlin name.
     */
    enum class TrackingSection(val trackingName: String) {
        TOP_STORIES("TopStories")
    }

    enum class ChangeType {
        ADDED, REMOVED
    }


}
