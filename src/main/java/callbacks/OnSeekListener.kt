package callbacks

/**
 * Told the position, in seconds, that the user moved the playback to.
 */
fun interface OnSeekListener {
    fun onSeek(seconds: Int)
}
