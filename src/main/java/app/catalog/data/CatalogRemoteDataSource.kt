package app.catalog.data

import app.catalog.dto.CatalogRootDto
import app.network.dto.NorviRenDto
import app.network.dto.PublicationsResponseDto
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import kotlinx.coroutines.flow.Flow

/**
 * The catalog server's navigation groups, publications and latest-read issues.
 */
interface CatalogRemoteDataSource {
    fun getCategoryRoot(locale: String, filters: ArrayList<String>?): Flow<Result<CatalogRootDto>>

    suspend fun loadCategory(params: GeneralCategoryApiParams): Result<PublicationsResponseDto>

    suspend fun getNorviRen(): Result<List<NorviRenDto>>

    suspend fun getNavigationGroups(): Result<CatalogRootDto>

    /** A general category's navigation groups (its filters), over the titles of the category and its sub-categories. */
    fun getCategoryResources(categoryId: String, categoryPath: List<String>): Flow<Result<CatalogRootDto>>
}
