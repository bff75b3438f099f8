package app.categories

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ContentItem
import kotlinx.coroutines.flow.Flow

/**
 * The recently-read category. fetchNorviRen and loadNorviRenPage suspend; the observe members
 * hand back flows without suspending.
 */
interface NorviRenCategoryRepository {
    suspend fun fetchNorviRen()

    suspend fun loadNorviRenPage(category: PublicationCategoryType.NorviRenCategory, page: Int): Result<Boolean>

    fun observeSection(): Flow<PublicationCategoryEntity?>

    fun observePublications(categoryType: PublicationCategoryType.NorviRenCategory): Flow<List<ContentItem>>
}
