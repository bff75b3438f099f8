package player

/**
 * A player's playback state, and (getInstance()) the process-wide holder of the last state a
 * player published. Failed is the state a player is put in when playback fails.
 */
open class PlayerState {
    object Failed : PlayerState()

    /** The last state published on the event bus; null until one arrives. */
    @Volatile
    var current: PlayerState? = null

    companion object {
        private val holder = PlayerState()

        @JvmStatic
        fun getInstance(): PlayerState = holder
    }
}
