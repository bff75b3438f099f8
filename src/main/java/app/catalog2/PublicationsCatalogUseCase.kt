package app.catalog2

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ContentItem
import kotlinx.coroutines.flow.Flow

/**
 * The publications catalog: init and tryToLoadMore suspend; getState and observePublications hand
 * back flows.
 */
interface PublicationsCatalogUseCase {
    suspend fun init()

    suspend fun tryToLoadMore(categoryType: PublicationCategoryType, offset: Int): Result<Boolean>?

    fun getState(): Flow<List<PublicationCategoryEntity>>

    fun observePublications(category: PublicationCategoryType): Flow<List<ContentItem>>
}
