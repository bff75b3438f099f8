package app.relay

/**
 * A listener for the messages that the script side posts to the relay.
 */
interface BookViewModel {
    fun onMessage(messageJson: String)
}
