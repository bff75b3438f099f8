package app.playback

/**
 * The playback policy in force, if any. No policy is installed, so current() answers null.
 */
object PlaybackPolicy {
    @JvmStatic
    fun current(): PlaybackPolicy? = null
}
