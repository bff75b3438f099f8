package app.categories

import app.catalog3.RootCategoryItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ContentItem
import kotlinx.coroutines.flow.Flow

/**
 * The catalog root: its categories and the publications of each general category. fetchGeneral
 * and loadGeneralPage suspend; the observe members hand back flows without suspending.
 */
interface GeneralCategoryRepository {
    suspend fun fetchGeneral()

    fun observeCategoryButtonsSection(): Flow<PublicationCategoryEntity?>

    fun observePublications(category: PublicationCategoryType.GeneralCategory): Flow<List<ContentItem>>

    fun observeCategoryButtons(): Flow<List<RootCategoryItem>>

    fun observeCategoriesSection(): Flow<List<PublicationCategoryEntity>>

    suspend fun loadGeneralPage(category: PublicationCategoryType.GeneralCategory, interval: Int): Result<Boolean>

    fun observeTopMagazinesSection(): Flow<PublicationCategoryEntity?>

    fun observeTopNewspapersSection(): Flow<PublicationCategoryEntity?>
}
