package repository

import app.categories.FavoriteCategoryRepository
import kotlinx.coroutines.flow.Flow

/**
 * Holds one FavoriteCategoryRepository and exposes it unchanged as repository. Invoked with a cid,
 * it gives whether that publication is followed, and each change of it.
 */
class RepositoryWrapper(val repository: FavoriteCategoryRepository) {
    operator fun invoke(cid: String): Flow<Boolean> = repository.getFavoritePagingSource(cid)
}
