package app.radio2

import android.os.Bundle
import app.analytics3.AnalyticsListener
import app.analytics3.PlayerAnalytics

sealed interface PlaybackAction {
    object Resume: PlaybackAction
    object Pause: PlaybackAction
    class Stop(): PlaybackAction

    class Open @JvmOverloads constructor(val bundle: Bundle?, val playerType: AnalyticsListener.PlayerType = AnalyticsListener.PlayerType.Focus): PlaybackAction
    class PlayUrl(val title: String?, val url: String?, val source: AnalyticsListener.EventSource): PlaybackAction

    /** The screen's arguments, sent once the screen is bound. */
    class Init @JvmOverloads constructor(val bundle: Bundle, val playerType: PlayerAnalytics.PlayerType = PlayerAnalytics.PlayerType.Focus): PlaybackAction
    /** The issue to play, by cid and date (yyyyMMdd), and where listening was started from. */
    class Play(val cid: String?, val date: String?, val source: AnalyticsListener.EventSource): PlaybackAction
    /** The text-to-speech data is installed. */
    class TtsReady(): PlaybackAction
    class Update(): PlaybackAction
    object Exit: PlaybackAction
    object Destroy: PlaybackAction
}
