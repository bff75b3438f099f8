/*
 * While the lifecycle is at least RESUMED, pushes (current, total) second pairs from the flow into
 * the fragment's article details view. repeatOnLifecycle cancels collection when the lifecycle
 * drops below RESUMED and restarts it on resume, and collect suspends until the lifecycle is
 * destroyed. Updates are dropped while the view is null.
 */
package app.article5

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.Flow

class ResumedPlaybackCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<Pair<Int, Int>>,
    private val fragment: ArticleFragment2,
) {

    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { (current, total) ->
                fragment.articleDetailsView?.setPlaybackProgress(
                    currentArticleSeconds = current,
                    totalArticleSeconds = total,
                )
            }
        }
    }

}
