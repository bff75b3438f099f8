/*
 * Fills a lazy list with one row per category in the UI state. Every row gets the same click,
 * long-click, item and date callbacks, plus the full state.
 */
package app.catalog

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.library.items.PublicationItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class LazyColumnContent(
    val uiState: PublicationsCatalogUiState,
    val onCategoryClick: (PublicationCategoryType) -> Unit,
    val onCategoryLongClick: (PublicationCategoryType) -> Unit,
    val onItemClick: (PublicationItem) -> Unit,
    val onItemDate: (PublicationCategoryType, Int) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Rows follow the order of uiState.categories, and an empty list gives an empty column. No
        // key is passed, so rows are identified by position.
        scope.items(uiState.categories) { category ->
            CategoryItemContent(
                category = category,
                onCategoryClick = onCategoryClick,
                onCategoryLongClick = onCategoryLongClick,
                uiState = uiState,
                onItemClick = onItemClick,
                onItemDate = onItemDate
            )
        }
    }
}
