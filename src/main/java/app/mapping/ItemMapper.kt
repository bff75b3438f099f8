/*
 * Maps in one of two directions, chosen by the type passed at construction. Type 0 turns a
 * BookItem into a PageEntity, and any other type turns a PageEntity into a NamedCategoryItem whose
 * id is the page number.
 */
package app.mapping

import androidx.car.app.model.AppHelpers
import androidx.datastore.preferences.protobuf.l_2
import app.articles.AppConfig
import app.db.entity.PageEntity
import app.library.items.NamedCategoryItem
import app.books2.BookItem

class ItemMapper(@JvmField val type: Int) :
    l_2<Any, Any>(9) {

    override fun H(o: Any): Any {
        return when (type) {
            0 -> {
                mapToItem(o as BookItem)
            }
            else -> {
                val entity = o as PageEntity
                NamedCategoryItem(
                    entity.pageNumber.toLong(), entity.name, entity.imageUrl,
                    entity.thumbnailUrl
                )
            }
        }
    }

    fun mapToItem(from: BookItem): PageEntity {
        val id = from.id
        val title = from.title
        val authorName = from.authorName
        // The cover URL is built only when the book has a cover with an image id; the current
        // AppConfig name, which may be null, is passed along with it.
        val coverUrl = from.cover?.imageId?.let {
            AppHelpers.e(StringBuilder(), AppConfig.instances.value?.name, it)
        }
        // The cover is the entity's image (the cell's picture) and the author its last field (the line under the title).
        return PageEntity(
            title,
            id,
            coverUrl,
            authorName
        )
    }
}
