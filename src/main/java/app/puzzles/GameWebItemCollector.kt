/*
 * Turns each game web item published in a StateFlow into navigation to a web viewer while the
 * owner is resumed. The outer class starts a new inner collector each time the lifecycle reaches
 * RESUMED. The inner collector pushes a WebViewerFragment that carries the item's URL and the item
 * itself, then resets the view model's item to idle.
 */
package app.puzzles

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.fragments.WebViewerFragment
import app.ui2.Resource
import com.evsanor.pressreader.android.core.puzzles.model.GameWebItem
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

internal class GameWebItemCollector(
    private val owner: LifecycleOwner,
    private val flow: StateFlow<Resource<GameWebItem>>,
    private val fragment: PuzzleTitleFragment,
) {

    /**
     * repeatOnLifecycle cancels the inner collection when the owner leaves RESUMED and starts it
     * again on return.
     */
    suspend fun collect() {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            WhenResumedCollector(flow, fragment).collect()
        }
    }

    internal class WhenResumedCollector(
        private val flow: StateFlow<Resource<GameWebItem>>,
        private val fragment: PuzzleTitleFragment,
    ) {
        suspend fun collect() {
            flow.collectLatest {
                navigate(it)
            }
        }

        fun navigate(value: Resource<GameWebItem>) {
            // A resource whose data is null is skipped, and the view model's item is not cleared.
            val data = value.data ?: return
            val args = Bundle().apply {
                putString("WEB_URL", data.url)
                putParcelable("GAME_DATA", data)
            }
            // When the fragment finds no router, nothing is pushed, but the item is still cleared
            // below.
            fragment.findRouter()?.pushFragment(
                WebViewerFragment()
                    .apply { arguments = args },
            )
            // clear the handled item
            fragment.viewModel.gameWebItem.value = Resource.Idle(false)
        }
    }
}
