/*
 * Turns a long press on a category, with its count, into a reload action for the stored callback.
 */
package app.catalog

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class CategoryLongClickHandler(val onCategoryLongSelected: (CatalogAction) -> Unit) :
    (PublicationCategoryType, Int) -> Unit {

    override fun invoke(categoryType: PublicationCategoryType, count: Int) {
        onCategoryLongSelected(CatalogAction.OnReload(categoryType, count))
    }
}
