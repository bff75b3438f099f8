/*
 * Stores and reads the catalog locally by handing each call straight to one of three DAOs and
 * keeping no state of its own. Categories, publication types, countries and languages share one
 * category table, told apart by a ResourceType key. Reads return Flows and writes are suspend
 * calls.
 */
package app.catalog.data

import app.catalog.dao.PublicationCategoryDao
import app.catalog.dao.ReadingListSource
import app.catalog.dao.NorviRenDao
import entity.Publication2 as Publication
import entity.RecentlyReadItem as NorviRenItem
import app.catalog3.ResourceType
import app.catalog6.CatalogCategoryItem
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import kotlinx.coroutines.flow.Flow

class CatalogDataSourceImpl(
    private val publicationDao: ReadingListSource,
    private val categoryDao: PublicationCategoryDao,
    private val norviRenDto: NorviRenDao
) : CatalogLocalDataSource {

    override suspend fun saveCategories(categories: ArrayList<CatalogCategoryItem>) {
        // toTypedArray builds a new array so the list can be spread into the DAO's vararg insert.
        categoryDao.insertAll(*categories.toTypedArray())
    }

    override fun getCategories(): Flow<List<CatalogCategoryItem>> {
        return categoryDao.getCategoriesByType(ResourceType.CATEGORIES.type)
    }

    override fun getPublicationTypes(): Flow<List<CatalogCategoryItem>> {
        return categoryDao.getCategoriesByType(ResourceType.PUBLICATION_TYPES.type)
    }

    override fun getFilteredPublications(filters: GeneralCategoryApiParams): Flow<List<Publication>> {
        // A free value of 1 ignores categories and observes every stored publication; otherwise
        // the ids go along with their count as a separate argument.
        return if (filters.free == 1) publicationDao.observeAllItems()
        else filters.getCategoryIds().let { publicationDao.observeItemsAt(it, it.size) }
    }

    override suspend fun savePublicationsWithFilters(list: ArrayList<Publication>, categoryParams: List<String>) {
        // Each category param is parsed with toLong, so a non-numeric string throws
        // NumberFormatException before mergeItems runs.
        publicationDao.mergeItems(list, categoryParams.map { it.toLong() })
    }

    override suspend fun savePublications(list: ArrayList<Publication>) {
        publicationDao.insertAll(*list.toTypedArray())
    }

    /**
     * One query covers three resource types, so this Flow mixes countries, languages and
     * publication types in a single list.
     */
    override fun getFilterCategories(): Flow<List<CatalogCategoryItem>?> {
        return categoryDao.getCategoriesByType(
            ResourceType.COUNTRIES.type,
            ResourceType.LANGUAGES.type,
            ResourceType.PUBLICATION_TYPES.type
        )
    }

    override fun getNorviRen(): Flow<List<NorviRenItem>> {
        return norviRenDto.observeNorviRen()
    }

    override fun getPublicationsByIds(ids:List<String>):Flow<List<Publication>>{
        return publicationDao.observeItems(ids)
    }

    override suspend fun saveNorviRen(norviRenList: ArrayList<NorviRenItem>) {
        norviRenDto.insertAll(*norviRenList.toTypedArray())
    }
}
