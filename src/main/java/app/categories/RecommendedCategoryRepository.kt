package app.categories

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ContentItem
import kotlinx.coroutines.flow.Flow

/**
 * The recommended publications. Only fetchRecommended suspends; the observe members hand back
 * flows without suspending.
 */
interface RecommendedCategoryRepository {
    suspend fun fetchRecommended()

    fun observePublications(categoryType: PublicationCategoryType.RecommendedCategory): Flow<List<ContentItem>>

    fun observeSection(): Flow<PublicationCategoryEntity?>
}
