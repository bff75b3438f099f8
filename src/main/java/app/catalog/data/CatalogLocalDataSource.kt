package app.catalog.data

import entity.RecentlyReadItem as NorviRenItem
import entity.Publication2 as Publication
import app.catalog6.CatalogCategoryItem
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import kotlinx.coroutines.flow.Flow

/**
 * The catalog's categories, publications and latest-read issues as saved on the device.
 */
interface CatalogLocalDataSource {
    suspend fun saveCategories(categories: ArrayList<CatalogCategoryItem>)

    fun getCategories(): Flow<List<CatalogCategoryItem>>

    fun getPublicationTypes(): Flow<List<CatalogCategoryItem>>

    fun getFilteredPublications(filters: GeneralCategoryApiParams): Flow<List<Publication>>

    suspend fun savePublicationsWithFilters(list: ArrayList<Publication>, categoryParams: List<String>)

    suspend fun savePublications(list: ArrayList<Publication>)

    fun getFilterCategories(): Flow<List<CatalogCategoryItem>?>

    fun getNorviRen(): Flow<List<NorviRenItem>>

    fun getPublicationsByIds(ids: List<String>): Flow<List<Publication>>

    suspend fun saveNorviRen(norviRenList: ArrayList<NorviRenItem>)
}
