/*
 * Suspends while collecting, so it only stops when its coroutine is cancelled.
 */
package app.category

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.article.ThunkProducer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

// Reports the last item index each time the observed state turns true.
suspend fun CategoryScrollEffect(
    visibleState: State<Boolean>,
    onIndexChanged: (index: Int) -> Unit,
    uiState: CategoryUiState
) {
    snapshotFlow { visibleState.value }
        .distinctUntilChanged()
        .collect(object : FlowCollector<Boolean> {
            override suspend fun emit(it: Boolean) {
                if (it) {
                    // uiState is the instance passed in, so later item changes are not seen; with
                    // no items lastIndex is -1.
                    onIndexChanged(uiState.items.lastIndex)
                }
            }
        })
}
