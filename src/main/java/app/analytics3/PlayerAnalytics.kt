package app.analytics3

/**
 * The audio player's analytics vocabulary: what happened, in which player, from where, and the
 * event that carries them to the trackers.
 */
object PlayerAnalytics {

    enum class Action { Start, Stop, Pause, Resume, Rewind, FastForward, SeekTo, SwitchSpeed, PlayerTypeTransition }

    enum class PlayerType { Focus, Inline }

    enum class ListenSource { ArticleDetails, PublicationDetails }

    enum class PlayerSource { Manual }

    enum class ScreenType { TextFlow, PublicationDetails }

    /**
     * One player event. Listen source and screen are set only on the first start; the nullable
     * values are left out when unknown.
     */
    data class Event(
        val action: Action,
        val type: PlayerType,
        val articleId: String?,
        val listenSource: ListenSource?,
        val screen: ScreenType?,
        val source: PlayerSource?,
        val rawSource: String?,
        val duration: Int?,
        val positionInSeconds: Int?,
        val completed: Boolean?,
        val playbackRate: Int?,
        val oldPlaybackRate: Int?
    )
}
