/*
 * Section header for a publication category whose id is the title's hash, so equal titles share an
 * id and a null title gives 0.
 */
package app.library.items

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

import items.ItemIdProvider

data class PublicationCategorySectionItem(
    val title: String?,
    val type: PublicationCategoryType
): ItemIdProvider {
    override val itemId: Long
        get() = title.hashCode().toLong()
}
