/*
 * Collects the category screen's user actions in one sealed type, so an exhaustive when over
 * CategoryAction must handle each of its six cases.
 */
package app.category

import androidx.compose.ui.geometry.Offset
import catalog.items.CatalogCategoryItem
import catalog.items.CatalogTopLevelFilterItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ItemIdProvider
import java.util.Date

sealed interface CategoryAction {
    data class FilterClicked(val topLevelFilterItem: CatalogTopLevelFilterItem, val offset: Offset) :
        CategoryAction

    data class FilterCategoryClicked(
        val selected: CatalogTopLevelFilterItem,
        val filter: CatalogCategoryItem
    ) : CategoryAction

    data object FiltersClosed : CategoryAction

    /**
     * category is nullable, so a publication can be clicked with no category type attached.
     */
    data class PublicationClicked(
        val publicationItem: ItemIdProvider,
        val category: PublicationCategoryType?,
    ) : CategoryAction

    data class SetCurrentCategory(val category: PublicationCategoryEntity?) : CategoryAction

    /**
     * cid is required while date may be null.
     */
    data class PublicationDownloadClicked(val cid: String, val date: Date?) : CategoryAction
}
