/*
 * Maps one content item to its library UI item by its runtime type. Root categories become
 * category buttons, and publications go through the publication item mapper. Pages become named
 * category items keyed by page number.
 */
package app.providers2

import androidx.datastore.preferences.protobuf.l_2
import app.catalog3.RootCategoryItem
import app.db.entity.ContentItem
import app.db.entity.PageEntity
import app.db.entity.PublicationEntity
import app.library.items.CategoryButtonItem
import app.library.items.NamedCategoryItem
import app.library.mappers.PublicationButtonMapper
import app.library.mappers.PublicationItemMapper
import app.mapping.ItemMapper
import kotlin.NoWhenBranchMatchedException

class PublicationMapper(
    val publicationButtonMapper: PublicationButtonMapper,
    val publicationItemMapper: PublicationItemMapper,
    val bookItemMapper: ItemMapper
) : l_2<Any, Any>(9) {

    override fun H(from: Any): Any {
        // An input that is not a ContentItem throws ClassCastException here, before the when is
        // reached.
        val entity = from as ContentItem
        return when (entity) {
            is RootCategoryItem -> {
                CategoryButtonItem(entity.id, entity.displayName, entity.imageUrl)
            }

            is PublicationEntity -> publicationItemMapper.convert(entity)

            is PageEntity -> {
                NamedCategoryItem(
                    entity.pageNumber.toLong(),
                    entity.name,
                    entity.imageUrl,
                    entity.thumbnailUrl
                )
            }

            else -> {
                // Any other ContentItem subtype throws instead of producing an item.
                throw NoWhenBranchMatchedException()
            }
        }
    }


}
