/*
 * Maps a root catalog category to a category button item, copying its id, display name and image
 * URL.
 */
package converters

import androidx.datastore.preferences.protobuf.l_2
import app.catalog3.RootCategoryItem
import app.library.items.CategoryButtonItem

class RecordConverter(kind: Int) : l_2<RootCategoryItem, CategoryButtonItem>(kind) {
        override fun H(from: RootCategoryItem): CategoryButtonItem =
            CategoryButtonItem(from.id, from.displayName, from.imageUrl)

}
