package app.radio2

import android.os.Bundle
import app.analytics3.AnalyticsListener

sealed interface PlaybackAction {
    object Resume: PlaybackAction
    object Pause: PlaybackAction
    class Stop(): PlaybackAction

    class Open @JvmOverloads constructor(val bundle: Bundle?, val playerType: AnalyticsListener.PlayerType = AnalyticsListener.PlayerType.Focus): PlaybackAction
    class PlayUrl(val title: String?, val url: String?, val source: AnalyticsListener.EventSource): PlaybackAction
}
