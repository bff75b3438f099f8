package playback

/**
 * The listener a radio media player holds for its playback events (RadioMediaPlayer.listener);
 * the player reports its prepared and completed states through its handler's messages, so no
 * event of this listener is called yet.
 */
interface PlayerListener
