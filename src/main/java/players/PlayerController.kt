package players

/**
 * The controls of a player shown over content (the in-feed video ad's player): shown again when there
 * is nothing to play, hidden when playback ended (see hosts.ControllerHost).
 */
interface PlayerController {
    fun show()

    fun hide()
}
