/*
 * Wraps a publication category click as a CatalogAction.OnCategoryClicked and passes it to the
 * action callback, returning nothing.
 */
package app.catalog

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

class PublicationCategoryFunction(
    val action: (CatalogAction) -> Unit
) : Function1<PublicationCategoryEntity, Unit> {

    override fun invoke(category: PublicationCategoryEntity) {

        action(
            CatalogAction.OnCategoryClicked(
                categoryEntity = category,
            )
        )
    }
}
