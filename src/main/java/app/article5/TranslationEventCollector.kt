/*
 * While resumed, reacts to OnServiceChanged by switching the fragment to single-article mode and
 * clearing its cached details view. The next onTranslationStateChanged in ArticleDetailsCallbacks
 * therefore looks the view up again by tag. Other ServiceEvents are ignored.
 */
package app.article5

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.Flow

class TranslationEventCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<ServiceEvent>,
    private val fragment: ArticleFragment2,
) {

    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest {
                if (it is ServiceEvent.OnServiceChanged) {
                    fragment.isSingleArticleMode = true
                    fragment.articleDetailsView = null
                }
            }
        }
    }

}
