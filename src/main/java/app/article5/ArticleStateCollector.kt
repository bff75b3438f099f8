/*
 * Copies radio playback state (playing, buffering, duration) onto the fragment's current article
 * details view while the lifecycle is resumed.
 */
package app.article5

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.radio2.RadioState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

class ArticleStateCollector(
    private val lifecycleOwner: Lifecycle,
    private val flow: StateFlow<RadioState>,
    private val fragment: ArticleFragment
) {
    suspend fun collect() {
        // Suspends until the lifecycle is destroyed, starting collection on each resume and
        // cancelling it on pause.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { state ->
                fragment.articleDetailsView?.setPlaying(state.isPlaying)
                fragment.articleDetailsView?.setPlaybackBuffering(state.isBuffering)
                fragment.articleDetailsView?.setPlaybackDuration(state.duration)
            }
        }
    }
}
