package app.categories

import catalog2.CatalogTopLevelFilterEntity
import kotlinx.coroutines.flow.Flow

/**
 * The catalog's top-level filters: the root items, the books entry, the filters of a category and
 * the banner and free-titles states. Only fetchHome suspends.
 */
interface HomeCategoryRepository {
    suspend fun fetchHome()

    fun getHomeFlow(): Flow<Any?>

    fun getHomeSource(): CatalogTopLevelFilterEntity

    fun getFilters(categoryId: String, categoryPath: List<String>): Flow<List<*>>

    fun getHomePagingFlow(): Flow<Any?>

    fun getHomeRefreshFlow(): Flow<Any?>
}
