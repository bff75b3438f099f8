/*
 * Turns catalog UI actions into navigation events on the view model's channel, each action in its
 * own viewModelScope coroutine. Category clicks rebuild the clicked category's params, book clicks
 * pass the book id as text, and filter clicks build an ALL-type category with a genre id or a
 * language tag. Every branch ends by sending to actionChannel.
 */
package app.catalog.ui

import androidx.lifecycle.viewModelScope
import catalog.items.LanguageCatalogFilterItem
import catalog.items.toEntity
import catalog2.CatalogFilterType
import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.launch

internal fun BooksViewModel.handleAction(action: CatalogAction) {
    viewModelScope.launch {
        when (action) {
            is CatalogAction.OnCategoryClicked -> {
                // Читаем параметры из существующей категории и переносим их
                val currentCategory =
                    action.category.type as PublicationCategoryType.BooksCategory
                val existingParams = currentCategory.params

                // The first constructor argument is passed as null, so only the fields named here
                // carry over to the opened category.
                val newParams = BooksCategoryApiParams(
                    null,
                    type = existingParams.type,
                    // параметры подкатегории (categoryId, language, и т.д.) переносим из родителя
                    categoryId = existingParams.categoryId,
                    language = existingParams.language,
                    limit = existingParams.limit,
                )

                val newEntity = PublicationCategoryEntity(
                    action.category.title,
                    PublicationCategoryType.BooksCategory(newParams)
                )
                actionChannel.send(CatalogEvent.OnCategoryOpen(newEntity))
            }

            is CatalogAction.OnBookClicked -> {
                actionChannel.send(
                    CatalogEvent.OnBookOpen(action.book.id.toString())
                )
            }

            is CatalogAction.OnFilterClicked -> {
                val categoryId =
                    if (action.selected.type == CatalogFilterType.GenresType) {
                        // For example, a genres filter with id 42 opens categoryId 42 with
                        // language null.
                        action.filter.id.toInt()
                    } else {
                        null
                    }
                // A languages filter passes its tag as the language. Any other filter type leaves
                // both categoryId and language null.
                val language =
                    if (action.selected.type == CatalogFilterType.LanguagesType) {
                        (action.filter as LanguageCatalogFilterItem).tag
                    } else {
                        null
                    }

                // The category given to toEntity has type ALL and at most one of categoryId or
                // language set, because only one filter type matches.
                val entity = action.filter
                    .toEntity(
                        category = PublicationCategoryType.BooksCategory(
                            BooksCategoryApiParams(
                                type = BooksCategoryApiParams.BooksCategory.ALL,
                                categoryId = categoryId,
                                language = language
                            )
                        )
                    )

                // Filter clicks send the same event type as category clicks.
                actionChannel.send(CatalogEvent.OnCategoryOpen(entity))
            }
        }
    }
}
