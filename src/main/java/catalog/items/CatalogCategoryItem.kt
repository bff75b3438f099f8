package catalog.items

import app.common.categoryParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ItemIdProvider

open class CatalogCategoryItem(
    open val displayName: String,
    open val description: String?,
    open val sortOder: Int,
    open val id: Long
) : ItemIdProvider {
    /**
     * Final, so subclasses such as CatalogSubCategoryItem always report their id as itemId.
     */
    final override val itemId: Long
        get() = id
}

/**
 * servicePublicationId must be numeric or toLong throws; when it is null, the category params use
 * this item's id instead.
 */
fun CatalogCategoryItem.toEntity(
    servicePublicationId: String? = null,
     category: PublicationCategoryType =
        PublicationCategoryType.GeneralCategory(
            id = id,
            params = (servicePublicationId?.toLong() ?: this@toEntity.id).categoryParams()
        )
) = PublicationCategoryEntity(
    displayName,
    category
)

/**
 * The general category of this item with the given publication cids carried over (the category
 * screen keeps a general category's cids when a sub-category filter is picked).
 */
fun CatalogCategoryItem.toEntity(cids: List<String>?): PublicationCategoryEntity =
    toEntity(null, PublicationCategoryType.GeneralCategory(id = id, params = id.categoryParams().copy(cids = cids)))
