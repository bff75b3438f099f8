/*
 * Picks a filter source that fits the category type and copies each filter list it emits into the
 * view model's state, after mapping it. General categories read the filter repository by category
 * id and subcategory ids. Book categories read the books repository. Any other type leaves the
 * filters unchanged.
 */
package app.category

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update

class PublicationFiltersLoader(
	private val label: PublicationCategoryType,
	private val viewModel: PublicationsCategoryViewModel
) {
	suspend fun load() {
		// This stays an empty flow for unsupported types or a general category without an id, so
		// collecting it finishes at once.
		var filtersFlow: Flow<List<*>> = emptyFlow()

		with(label) {
			when (this) {
				is PublicationCategoryType.GeneralCategory -> {
					// When there are no subcategory ids, an empty list of names is passed.
					val names = (data.subCategoryIds?.toList() ?: emptyList()).map { it.toString() }
					data.categoryId?.let { categoryId ->
						filtersFlow = viewModel.catalogRepositoryHolder.catalogFilterRepository.getFilters(categoryId, names)
					}
				}
				is PublicationCategoryType.BooksCategory -> {
					filtersFlow = viewModel.catalogRepositoryHolder.catalogBooksRepository.getFilters(this)
				}
				else -> {}
			}
		}

		// This call suspends for as long as the chosen flow keeps emitting. A newer filter list
		// cancels the handling of an older one that has not finished.
		filtersFlow.collectLatest { items ->
			viewModel.state.update { state ->
				state.copy(filters = viewModel.filtersMapper.map(items))
			}
		}
	}
}
