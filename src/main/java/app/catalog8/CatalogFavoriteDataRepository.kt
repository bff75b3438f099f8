/*
 * Keeps the user's favorite categories in step between a remote service and a local store, and
 * serves a "my publications" category built from them. Follow and unfollow call the remote side
 * first and change the local store only if that call succeeds, while fetchFavoriteCategories
 * copies the remote list into the local store. loadFavoritePage downloads one page of a favorite
 * category's publications and saves it locally, and observePublications later reads those
 * publications back by their cids. observeSection streams the category derived from the local
 * favorites.
 */
package app.catalog8

import kotlinx.coroutines.flow.filterNotNull
import androidx.lifecycle.asFlow
import app.catalog.data.CatalogLocalDataSource
import app.catalog.data.CatalogRemoteDataSource
import app.categories.FavoriteCategoryRepository
import catalog.publications.PublicationItemLocalDtoMapper
import app.favorite.FavoritesLocalDataSource
import app.favorite.FavoritesRemoteDataSource
import app.favorites.Favorite
import app.mapping.BookDetailsMapper
import app.ui2.ResourceStrings
import com.evsanor.pressreader.android.R
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

class CatalogFavoriteDataRepository(
    private val favoriteRemoteDataSource: FavoritesRemoteDataSource,
    private val favoriteLocalDataSource: FavoritesLocalDataSource,
    private val resourceManager: ResourceStrings,
    private val publicationRemoteDataSource: CatalogRemoteDataSource,
    private val publicationLocalDataSource: CatalogLocalDataSource,
    val publicationItemLocalDtoMapper: PublicationItemLocalDtoMapper,
    private val publicationEntityMapper: BookDetailsMapper
): FavoriteCategoryRepository {

    /**
     * Built once per repository and shared by every observeSection caller; null emissions from the
     * local store are dropped before a category is built.
     */
    private val favoritesFlow = FavoriteCategoryFlow(favoriteLocalDataSource.getFavorites().filterNotNull(), this)

    override suspend fun fetchFavoriteCategories() {
        // On a failed remote call onSuccess does nothing, so the local favorites stay as they
        // were.
        favoriteRemoteDataSource.getFavorites().map { favorites -> favorites.map { it.toModel() } }
            .map { it.map { Favorite(it.cid) } }
            .onSuccess { favoriteLocalDataSource.syncFavorites(it) }
    }

    override fun getFavoritePagingSource(id: String) =
        FavoriteFlow(
            favoriteLocalDataSource.getFavoriteById(id)
        )

    /**
     * The local store is only updated after the remote add succeeds, so a failure returns false
     * with no local change.
     */
    override suspend fun follow(id: String): Boolean {
        val result = favoriteRemoteDataSource.addFavorite(id)

        if (result.isFailure) {
            return false
        }

        favoriteLocalDataSource.addFavorite(Favorite(id))
        return true
    }

    /**
     * A category without cids queries with an empty list.
     */
    override fun observePublications(categoryType: PublicationCategoryType.FavoriteCategory) =
        publicationLocalDataSource.getPublicationsByIds(categoryType.params.cids.orEmpty())
            .map { publicationItemLocalDtoMapper.toDtos(it) }

    /**
     * Mirrors follow: a failed remote removal returns false and leaves the local favorite in
     * place.
     */
    override suspend fun unfollow(id: String): Boolean {
        val result = favoriteRemoteDataSource.removeFavorite(id)

        if (result.isFailure) {
            return false
        }

        favoriteLocalDataSource.removeFavorite(id)
        return true
    }

    /**
     * The offset skips from 0 straight to page + 1, so page 0 gives 0, page 1 gives 2 and page 3
     * gives 4.
     */
    override suspend fun loadFavoritePage(
        category: PublicationCategoryType.FavoriteCategory,
        page: Int
    ): Result<Boolean> {
        // The category's own params are updated in place with the requested offset.
        val params =
            category.params.also { it.offset = if (page == 0) 0 else page + 1 }

        val entities = publicationRemoteDataSource
            .loadCategory(params)
            .map { model -> publicationEntityMapper.mapItems(model.items) }

        // Items are saved only when the load succeeds, and before the result is returned.
        entities.onSuccess { item ->
            publicationLocalDataSource.savePublications(
                publicationItemLocalDtoMapper.toLocalDtos(
                    item
                )
            )
        }

        // True when the page had items and false when it was empty; a failure from the load passes
        // through unchanged.
        return entities.map { it.isNotEmpty() }
    }

    override fun observeSection(): Flow<PublicationCategoryEntity?> = favoritesFlow

    // Emits a "my publications" category for the stored favorites, or null when there are none.
    private class FavoriteCategoryFlow(
        private val sourceFlow: Flow<List<Favorite>>,
        private val repository: CatalogFavoriteDataRepository
    ) :
        Flow<PublicationCategoryEntity?> {

        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            sourceFlow.collect(FavoriteCategoryCollector(collector, repository))
        }

        private class FavoriteCategoryCollector(
            private val collector: FlowCollector<PublicationCategoryEntity?>,
            private val repository: CatalogFavoriteDataRepository
        ) :
            FlowCollector<List<Favorite>> {

            /**
             * An empty favorites list emits null rather than an empty category; for example,
             * favorites with cids a and b give a category titled by the my_publications string
             * whose params hold the cids a and b.
             */
            override suspend fun emit(value: List<Favorite>) {
                val categoryEntity = if (value.isEmpty()) null else {
                    PublicationCategoryEntity(
                        repository.resourceManager.getString(R.string.my_publications),
                        PublicationCategoryType.FavoriteCategory(
                            GeneralCategoryApiParams(
                                cids = value.map { it.cid }.toTypedArray().copyOf().asList()
                            )
                        )
                    )
                }

                collector.emit(categoryEntity)
            }
        }
    }
}
