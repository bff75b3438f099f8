/*
 * Immutable snapshot of radio playback and display state, with defaults for a not yet initialized
 * player.
 */
package app.radio2

import app.easing.ArticleChangedEvent

data class RadioState(
	val isPlaying: Boolean = false,
	val isBuffering: Boolean = false,
	val duration: Int = 0,
	val isTimelineVisible: Boolean = false,
	val playbackRate: Int = 100,
	val articleChanged: ArticleChangedEvent? = null,
	val initialized: Boolean = false
)
