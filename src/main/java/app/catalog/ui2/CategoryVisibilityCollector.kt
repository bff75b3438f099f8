/*
 * Reports a category's item count each time its section becomes visible. collectVisibility turns
 * the visibility state into a flow, drops repeated values and hands each change to
 * CategoryCollector. CategoryCollector calls onCategoryCount with the category type and the
 * current list size only for true. For example, visibility false, true, true, false, true reports
 * twice.
 */
package app.catalog.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import app.library.items.PublicationCategorySectionItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class CategoryVisibilityCollector(
    val isVisible: State<Boolean>,
    val onCategoryCount: (PublicationCategoryType, Int) -> Unit,
    val category: PublicationCategorySectionItem,
    val items: MutableState<List<*>>
) {

    /**
     * Suspends while collecting and returns only when the flow ends or the calling coroutine is
     * cancelled.
     */
    suspend fun CoroutineScope.collectVisibility() {
        snapshotFlow { isVisible.value }.distinctUntilChanged().collect(
            CategoryCollector(
                onCategoryCount = onCategoryCount,
                category = category,
                items = items
            )
        )
    }

    class CategoryCollector(
        val onCategoryCount: (PublicationCategoryType, Int) -> Unit,
        val category: PublicationCategorySectionItem,
        val items: MutableState<List<*>>
    ) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            if (value) {
                val type = category.type
                // The size is read at emission time, so it reflects the items present when the
                // section became visible.
                val count = items.value.size
                onCategoryCount.invoke(type, count)
            }
        }
    }
}
