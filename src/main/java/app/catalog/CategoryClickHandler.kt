/*
 * Turns a category type and its count into a load-more action for the stored catalog callback.
 */
package app.catalog

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class CategoryClickHandler(val onCategorySelected: (CatalogAction) -> Unit) :
    (PublicationCategoryType, Int) -> Unit {

    override fun invoke(categoryType: PublicationCategoryType, count: Int) {
        onCategorySelected(CatalogAction.OnLoadMore(categoryType, count))
    }
}
