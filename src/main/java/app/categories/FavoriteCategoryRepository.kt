package app.categories

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import items.ContentItem
import kotlinx.coroutines.flow.Flow

/**
 * The followed (favourite) publications: follow and unfollow a cid, whether a cid is followed, and
 * the "my publications" category. The fetch, follow, unfollow and page members suspend; the others
 * hand back flows without suspending.
 */
interface FavoriteCategoryRepository {
    suspend fun fetchFavoriteCategories()

    fun getFavoritePagingSource(id: String): Flow<Boolean>

    suspend fun follow(id: String): Boolean

    fun observePublications(categoryType: PublicationCategoryType.FavoriteCategory): Flow<List<ContentItem>>

    suspend fun unfollow(id: String): Boolean

    suspend fun loadFavoritePage(category: PublicationCategoryType.FavoriteCategory, page: Int): Result<Boolean>

    fun observeSection(): Flow<PublicationCategoryEntity?>
}
